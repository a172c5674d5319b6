/*
 * Forwards each Logger call to the Android log under the stored tag; errors add the exception
 * message and print the stack trace.
 */
package app.log;

import android.util.Log;

public class AndroidLogger extends Logger{

    public AndroidLogger(String tag) {

        super(tag);
    }


    @Override
    public void logError(String description, Exception e) {

        Log.e(tag,"ERROR { Description: " + description + "; Exception: " + e.getMessage() + " }");
        e.printStackTrace();
    }

    @Override
    public void logDebug(String message){
        Log.d(tag,message);
    }

    @Override
    public void logWarning(String message) {
        Log.w(tag,message);
    }
}
