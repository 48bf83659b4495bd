/*
 * Uses the local Receiver both as the upload target and as the model source. Memory id 1 is
 * selected once for the class, and the memory named "woodstock" is taken from the injector. One
 * test memorizes calls and compares the uploaded batch with the event files written locally.
 * Another waits for the downloaded models to feed the memory's counts, and the third runs the
 * repeating resolution job twice against an empty local repository. The static fields are set once
 * in @BeforeClass and shared by all tests, so preferences a test stores stay set for the tests
 * after it.
 */
package com.fenvivel.hippie.completion.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.injection.InjectionService;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata;
import org.eclipse.recommenders.internal.rcp.repo.ModelRepository;
import org.eclipse.recommenders.utils.names.VmMethodName;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;
import org.sonatype.aether.util.repository.DefaultProxySelector;

import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.internal.hippie.completion.rcp.RepeatingModelArchiveResolutionJob;
import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.woodstock.core.gson.JsonSupport;
import com.google.common.io.Files;
import com.google.common.reflect.TypeToken;
import com.google.inject.Key;
import com.google.inject.name.Names;

/** Sharing applied proposals with the Woodstock server, and the crowd's frequency models. */
public class WoodstockTest {

    private static Receiver receiver;
    private static IPreferencesFacade preferences;
    private static IMemory woodstock;
    private static IJavaProject project;

    @BeforeClass
    public static void woodstock() throws Exception {
        receiver = Receiver.get();
        preferences = InjectionService.getInstance().requestInstance(IPreferencesFacade.class);
        preferences.storeMemoryId(1);
        woodstock = InjectionService.getInstance().getInjector()
                .getInstance(Key.get(IMemory.class, Names.named("woodstock")));
        project = Workbench.javaProject();
        // demo.Foo gives a type outside the whitelisted packages, whose call must not be sent.
        Workbench.compilationUnit("Foo.java", "package demo;\npublic class Foo { public void bar() {} }\n");
    }

    @Test
    public void whitelistedCallsAreLoggedAndUploadedAsOneBatch() throws Exception {
        // Queue size 2 matches the two List calls below, which arrive as one batch of 2 events.
        preferences.storeQueueSize(2);
        preferences.storeEnableUserId(true);
        preferences.storeUserId("user@example.org");
        IType list = project.findType("java.util.List");
        woodstock.memorizeCall(IMemory.UNKNOWN, project.findType("demo.Foo"), VmMethodName.get("Ldemo/Foo.bar()V"));
        woodstock.memorizeCall(IMemory.UNKNOWN, list, Receiver.SIZE);
        woodstock.memorizeCall(IMemory.UNKNOWN, list, Receiver.IS_EMPTY);

        // Waits up to 20 seconds; a limit of 3 splits off path and content type and keeps spaces
        // inside the JSON body intact.
        String[] post = receiver.posts.poll(20, TimeUnit.SECONDS).split(" ", 3);
        assertEquals("/com.fenvivel.woodstock.server/proposals/v1", post[0]);
        assertEquals("application/json", post[1]);
        // The anonymous TypeToken subclass gives Gson the full generic list type.
        List<Map<String, String>> events = JsonSupport.gson.fromJson(post[2],
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        assertEquals(2, events.size());
        // Each event is also written under the bundle's state location, one file per messageID.
        File eventlog = Platform.getStateLocation(FrameworkUtil.getBundle(IMemory.class)).append("eventlog").toFile();
        for (Map<String, String> event : events) {
            assertEquals("Ljava/util/List", event.get("receiverType"));
            assertEquals("user@example.org", event.get("userEMail"));
            File file = new File(eventlog, event.get("messageID") + ".json");
            // The file may appear after the upload, so it is polled rather than read at once.
            Workbench.waitFor(x -> file.exists());
            assertEquals(event, JsonSupport.gson.fromJson(Files.asCharSource(file, StandardCharsets.UTF_8).read(),
                    Map.class));
        }
        // A null after a one-second poll shows that no second batch, and so no demo.Foo event,
        // arrived.
        assertNull("the call on demo.Foo is not sent", receiver.posts.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void crowdCountsComeFromTheDownloadedModels() throws Exception {
        IType list = project.findType("java.util.List");
        // Models load in the background; waitFor tries up to 200 times with 50 ms sleeps, about 10
        // seconds.
        Workbench.waitFor(x -> woodstock.getReceiverTypeCount(list) > 0 && woodstock.getExpectedTypeCount(list) > 0);

        // 8 is the sum 5 + 3 from the call model; the constructor zip also stores its entry as
        // java/util/List.json, so the count of 4 is read through List.
        assertEquals(8, woodstock.getReceiverTypeCount(list));
        assertEquals(3, woodstock.getMethodCount(list, Receiver.IS_EMPTY));
        assertEquals(4, woodstock.getConstructorCount(list, Receiver.NEW_ARRAY_LIST));
        // Neither zip has an entry for Set.
        assertEquals(0, woodstock.getReceiverTypeCount(project.findType("java.util.Set")));
    }

    @Test
    public void anUnchangedModelIsNotDownloadedAgain() throws Exception {
        // A new directory for each run makes sure the first resolution has to download.
        File local = new File(System.getProperty("java.io.tmpdir"), "hippie-repository-" + System.nanoTime());
        ModelRepository repository = new ModelRepository(local, System.getProperty("com.fenvivel.woodstock.repo.url"),
                new DefaultProxySelector());
        RepeatingModelArchiveResolutionJob job = new RepeatingModelArchiveResolutionJob(
                new ModelArchiveMetadata<Object, Object>(), repository, "freq", preferences);
        // Baseline, since other tests may already have triggered downloads.
        int downloads = receiver.downloads.get();

        // The first run downloads and returns OK; the second returns CANCEL without downloading,
        // leaving the counter exactly one above the baseline.
        assertEquals(Status.OK_STATUS, job.run(new NullProgressMonitor()));
        assertEquals(Status.CANCEL_STATUS, job.run(new NullProgressMonitor()));
        job.cancel();
        assertEquals(downloads + 1, receiver.downloads.get());
    }
}
