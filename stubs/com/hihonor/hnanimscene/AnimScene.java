/*
 * Stand-in for the animation-scene library's AnimScene (com.hihonor.hnanimscene). On the phone a
 * scene's tuned animation parameters come from the system's animation configuration; this
 * stand-in has no such configuration, so every lookup reports the parameter as missing and the
 * callers keep their built-in defaults.
 */
package com.hihonor.hnanimscene;

import android.content.Context;
import android.util.Log;

public class AnimScene {
    private static final String TAG = "AnimScene";

    private final String mSceneName;

    /**
     * The type a parameter's value is read as.
     */
    public enum TypeValue {
        TYPE_BOOLEAN,
        TYPE_FLOAT,
        TYPE_INT,
        TYPE_INTERPOLATOR,
        TYPE_STRING
    }

    public AnimScene(Context context, String sceneName) {
        mSceneName = sceneName;
    }

    /**
     * Reads one parameter of this scene.
     *
     * @param target the animated object, e.g. "launcher"
     * @param property the animated property, e.g. "iconPress"
     * @param name the parameter name, e.g. "stiffness"
     * @param type the type to read the value as
     * @return the value as Boolean, Float, Integer, TimeInterpolator or String
     * @throws ParameterInvalidException when the scene holds no such parameter
     */
    public Object getParameter(String target, String property, String name, TypeValue type)
            throws ParameterInvalidException {
        String key = mSceneName + "/" + target + "/" + property + "/" + name;
        Log.d(TAG, "no animation configuration for " + key + " (" + type + ")");
        throw new ParameterInvalidException("No parameter " + key);
    }
}
