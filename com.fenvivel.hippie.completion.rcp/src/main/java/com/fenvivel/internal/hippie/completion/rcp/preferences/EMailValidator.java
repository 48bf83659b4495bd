/*
 * Tells whether a whole string has the shape of an e-mail address.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import java.util.regex.Pattern;

public class EMailValidator {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    public static boolean validateEMail(String eMail) {
        return EMAIL.matcher(eMail).matches();
    }
}
