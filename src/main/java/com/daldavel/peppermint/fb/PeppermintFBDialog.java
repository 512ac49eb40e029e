/*
 * Shows a Facebook web dialog, either an app request or a feed post, using the parameters stored
 * at construction. The constructor only keeps the Peppermint instance, dialog type, JSON
 * parameters and callback. show then checks the active session, converts the JSON to a Bundle and
 * builds the matching dialog on the main activity. It then makes the dialog fullscreen and
 * attaches a DialogCompleteListener that is given this object.
 */
package com.daldavel.peppermint.fb;

import android.os.Bundle;
import android.view.WindowManager;

import com.daldavel.peppermint.Peppermint;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.L;
import com.daldavel.peppermint.util.Util;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;

public class PeppermintFBDialog {
    public static final String APPREQUESTS = "apprequests";
    public static final String FEED = "feed";

    private Peppermint peppermint;
    private static final String LOG_TAG = "PeppermintFBDialog";

    String dialogType;
    private JSONObject params;
    PeppermintCallback callback;

    public PeppermintFBDialog(Peppermint peppermint, String actionType, JSONObject jsonObject, PeppermintCallback callback) {
        this.peppermint = peppermint;
        this.dialogType = actionType;
        this.params = jsonObject;
        L.i(LOG_TAG, "PeppermintFBDialog jsonObject is " +jsonObject);
        if(jsonObject == null)
        {
        	L.i(LOG_TAG, "jsonObject is null");
        }
        this.callback = callback;
    }
    /**
     * Returns -9 without showing anything when there is no open active session, and 0 once the
     * dialog is shown. A type other than APPREQUESTS or FEED throws IllegalArgumentException
     * before any dialog is built.
     */
    public int show(){
    	L.i(LOG_TAG, "show");
        Session currentSession = Session.getActiveSession();
        if (currentSession == null || !currentSession.isOpened()) {
            return -9;
        }
        Bundle parameter = Util.getBundleFromJSONObject(params);
        WebDialog dialog = null;
        if (dialogType.equals(APPREQUESTS)) {
            dialog = (new WebDialog.RequestsDialogBuilder(peppermint.getMainActivity(), currentSession, parameter)).a();
        } else if (dialogType.equals(FEED)) {
            dialog = (new WebDialog.FeedDialogBuilder(peppermint.getMainActivity(), currentSession, parameter)).a();
        }else{
            throw new IllegalArgumentException();
        }
        
        // The fullscreen flags are set on the window before show is called, so the dialog appears
        // fullscreen from the start.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setOnCompleteListener(new DialogCompleteListener(this));
        dialog.show();
        return 0;
	
    }
}
