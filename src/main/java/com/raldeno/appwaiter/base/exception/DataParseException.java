/*
 * Checked exception for data-parsing failures; its constructor prints the wrapped exception's
 * stack trace and does not keep a reference to it.
 */
package com.raldeno.appwaiter.base.exception;

public class DataParseException extends Exception {
    //~ Static fields/initializers -----------------------------------------------------------------
    private static final long serialVersionUID = 1L ;
    //~ Methods ------------------------------------------------------------------------------------

    public DataParseException(Exception e) {
        e.printStackTrace() ;
    }
}
