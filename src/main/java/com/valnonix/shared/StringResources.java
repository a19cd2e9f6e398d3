/*
 * Holds six display strings in static fields so shared code can read them without a Context;
 * initialize sets all of them, and every getter returns null until it has been called.
 */
package com.valnonix.shared;

public class StringResources {
    private static String cApplicationTitle;
    private static String cErrorLoadingData;
    private static String cYes;
    private static String cNo;
    private static String cVideoCaption;
    private static String cErrorNoInternetConnection;

    /**
     * Arguments come in the order title, yes, no, video caption, no-connection error, loading
     * error, which differs from the field order; a swapped pair still compiles.
     */
    public static void initialize(String applicationTitle, String yes, String no, String videoCaption, String errorNoInternetConnection, String errorLoadingData){
        cApplicationTitle = applicationTitle;
        cYes = yes;
        cNo = no;
        cVideoCaption = videoCaption;
        cErrorNoInternetConnection = errorNoInternetConnection;
        cErrorLoadingData = errorLoadingData;
    }

    public static String getApplicationTitle(){
        return cApplicationTitle;
    }

    public static String getErrorLoadingData(){
        return cErrorLoadingData;
    }

    public static String getYes(){
        return cYes;
    }

    public static String getNo(){
        return cNo;
    }

    public static String getVideoCaption(){
        return cVideoCaption;
    }

    public static String getErrorNoInternetConnection(){
        return cErrorNoInternetConnection;
    }

}
