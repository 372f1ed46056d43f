package com;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Fonts {

    /**
     * Hashtable methods are synchronized, so concurrent callers may both load a miss, but the map
     * itself stays consistent.
     */
    private static Hashtable<String, Typeface> sTypeFaces = new Hashtable<String, Typeface>(
            4);

    public Fonts(Context context) {
        this.context=context;
    }
    private Context context;

    // Loads the typeface for a short font key from assets, caching it for later calls.
    public static Typeface getTypeFace(Context context,String fontName) {
        // The cache is keyed by the short name, not the path, so two keys pointing at one file
        // each load it once.
        Typeface tf = sTypeFaces .get(fontName);
        if (tf == null) {
            String fontPath=null;

            if("present".equals(fontName)){
                // This path uses "font/" while every other entry uses "fonts/".
                fontPath= "font/present.ttf";
            }
            else if("metanormal".equals(fontName)){
                fontPath="fonts/Meta-Normal.ttf";
            }
            else if("gsligh".equals(fontName)){
                fontPath="fonts/gesslight.ttf";
            }

            else if("bold".equals(fontName)){
                fontPath= "fonts/Lato-Bold.ttf";
            }
            else if("rcr".equals(fontName)){
                fontPath="fonts/RobotoCondensed-Regular.ttf";
            }
            else if("mpr".equals(fontName)){
                fontPath="fonts/MyriadPro-Regular.otf";
            }
            else if("rr".equals(fontName)){
                fontPath="fonts/Roboto-Regular.ttf";
            }
            // An unknown key leaves fontPath null here, so createFromAsset is called with a null
            // path and nothing is cached.
            tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            sTypeFaces.put(fontName,tf);
        }

        return tf;


    }
}
