/*
 * Null and emptiness checks for strings.
 */
package com.zenbeto.vardhamanutilitylibrary.util;

public class StringUtils {

    public static boolean isNotNull(String string){
        return string != null;
    }


    public static boolean isNotEmpty(String string){
        return !string.isEmpty();
    }

    /**
     * Null is tested first, so isNotEmpty, which dereferences its argument, never receives null
     * from here.
     */
    public static boolean isNotNullOrEmpty(String string){
        return isNotNull(string) && isNotEmpty(string);

    }

}
