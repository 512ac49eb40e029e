/*
 * Obtains a Facebook access token and delivers it either to a PeppermintCallback or, through the
 * PeppermintDelegate, inside the caller's request JSON. openActiveSession resets the request
 * state, reads the token type and permission scope from that JSON, and calls requestAccessToken.
 * That method opens a new session, asks for missing permissions, or schedules a delayed retry.
 * Open requests carry statusCallback, and handleSessionStateChange turns session states into
 * either another permission request or a response through sendResponse, which clears requestInfo
 * so later states are ignored.
 */
package com.daldavel.peppermint.fb;

import android.app.Activity;
import android.view.View;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintDelegate;
import com.daldavel.peppermint.util.L;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeppermintFBManager
{
    private final String tag = "PeppermintFBManager";
    private PeppermintDelegate delegate = null;
    private Activity activity = null;
    private boolean allowUi = false;
    private TokenType tokenType = TokenType.kFBTokenTypeRead;
    /**
     * Non-null only while a request is pending. handleSessionStateChange returns early when it is
     * null, and sendResponse sets it back to null.
     */
    private JSONObject requestInfo = null;
    private List permissions = null;
    /**
     * When set, the token goes to this callback; when null, the token goes to the delegate inside
     * requestInfo.
     */
    private PeppermintCallback callback = null;

    private Session.StatusCallback statusCallback = new SessionStatusListener(this);

    public PeppermintFBManager(Activity act, PeppermintDelegate delegate)
    {
        this.activity = act;
        this.delegate = delegate;
    }

    /**
     * Returns null when there is no active session or it is not open, so a response after a failed
     * or skipped login carries no token.
     */
    private String currentAccessToken()
    {
        Session currentSession = Session.getActiveSession();
        if((currentSession != null) && (currentSession.isOpened()))
            return currentSession.getAccessToken();
        else
            return null;
    }

    /**
     * Chooses among three paths. With no open session it starts a new one. With an open session
     * that lacks requested permissions it asks for them. Otherwise it schedules a delayed
     * follow-up.
     */
    private void requestAccessToken()
    {
    	L.i(tag, "requestAccessToken");
        Session currentSession = Session.getActiveSession();
        if((currentSession == null) || (!currentSession.isOpened()))
        {
        	L.i(tag, "requestAccessToken 1");
            openActiveSessionForRead();
        } else if(isNeededToReauthroize())
        {
        	L.i(tag, "requestAccessToken 2");
            requestNewPermissions();
        } else
        {
        	L.i(tag, "requestAccessToken 3");
            retryAccessTokenRequest();
        }
    }

    /**
     * A null token leaves the object without an access_token key, because org.json removes a key
     * that is put with a null value, so the callback then receives an empty object.
     */
    private void runCallback(PeppermintCallback fbRequestTokedCallback, String token)
    {
    	L.i(tag, "runCallback");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", token);
            fbRequestTokedCallback.run(jsonObject);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OPENED with missing permissions loops back into a permission request instead of answering.
     * OPENED with all permissions, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED each send a
     * response, the failed case with a null token. Other states, such as OPENING, are ignored.
     */
    private void handleSessionStateChange(Session session, SessionState sessionState)
    {
    	L.i(tag, "handleFBSessionStateChange session " + session + " state : "+sessionState);
        if(requestInfo == null)
            return;
        switch(sessionState) {
        case OPENED:
        	if(isNeededToReauthroize())
        	{
        		L.i(tag, "handleFBSessionStateChange isNeededToReauthroize true");
        		requestNewPermissions();
        	}
        	else
        	{
        		L.i(tag, "handleFBSessionStateChange isNeededToReauthroize false");
            	sendResponse();
        	}
            break;
        case OPENED_TOKEN_UPDATED:
            sendResponse();
            break;
        case CLOSED_LOGIN_FAILED:
            sendResponse();
            break;
        default:
            break;
        }
    }

    /**
     * Only null or exactly "read" selects a read token; any other text, for example "publish" or
     * "Read", selects publish.
     */
    private void setTokenType(String type)
    {
        if((type == null) || (type.equals("read")))
            tokenType = TokenType.kFBTokenTypeRead;
        else
            tokenType = TokenType.kFBTokenTypePublish;
    }

    /**
     * True when every element of subSet is in superSet; an empty subSet always gives true.
     */
    private boolean containsAllPermissions(Collection subSet, Collection superSet)
    {
        return superSet.containsAll(subSet);
    }

    private void openActiveSessionForRead()
    {
    	L.i(tag, "!");
    	L.i(tag, "openActiveSessionForRead");
        Session tempSession = (new com.facebook.Session.Builder(activity)).a();
        // Requested permissions go with this first open only for read tokens. For publish tokens
        // they are asked for later through requestNewPermissions, once the session reaches OPENED
        // and the check finds them missing.
        List activePermissions = tokenType != TokenType.kFBTokenTypeRead ? null : permissions;

        com.facebook.Session.OpenRequest openRequest = (new com.facebook.Session.OpenRequest(activity)).b(activePermissions).b(statusCallback);
        // Without a cached token (any state other than CREATED_TOKEN_LOADED) and with UI
        // disallowed, this answers at once instead of starting a login. The response carries a
        // null token because requestAccessToken calls this only when no open session exists.
        if(!SessionState.CREATED_TOKEN_LOADED.equals(tempSession.getState()) && !allowUi)
        {
        	L.i(tag, "openActiveSessionForRead 2");
            sendResponse();
        } else
        {
        	L.i(tag, "openActiveSessionForRead 1");
            Session.setActiveSession(tempSession);
            tempSession.a(openRequest);
        }
    }

    private void setPermissions(String perms)
    {
        if(perms != null)
        {
            // Spaces are stripped before splitting, so "email, user_friends" becomes the list
            // [email, user_friends].
            perms = perms.replaceAll(" ", "");
            permissions = Arrays.asList(perms.split(","));
        } else
        {
            permissions = null;
        }
    }

    private void requestNewReadPermissions()
    {
    	L.i(tag, "requestNewReadPermissions");
        Session currentSession = (new com.facebook.Session.Builder(activity)).a();
        Session.setActiveSession(currentSession);
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).b(permissions).b(statusCallback);
        currentSession.a(openRequest);
    }

    /**
     * A null token is not added, so the delegate then receives requestInfo without a new
     * access_token entry.
     */
    private void sendRequestInfo(String token)
    {
    	L.i(tag, "sendFBRequestInfo");
        if(token != null)
        {
            try {
                requestInfo.put("access_token", token);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    	L.i(tag, "sendFBRequestInfo fbManagerSendFacebookAccessTokenWithInfo");
        delegate.fbManagerSendFacebookAccessTokenWithInfo(requestInfo);
    }

    /**
     * Matches requestNewReadPermissions except that the open request is handed to the session's b
     * rather than a.
     */
    private void requestNewPublishPermissions()
    {
    	L.i(tag, "requestNewPublishPermissions");
        Session currentSession = (new com.facebook.Session.Builder(activity)).a();
        Session.setActiveSession(currentSession);
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).b(permissions).b(statusCallback);
        currentSession.b(openRequest);
    }

    private void requestNewPermissions()
    {
    	L.i(tag, "requestNewPermissions");
        if(tokenType.equals(TokenType.kFBTokenTypeRead))
            requestNewReadPermissions();
        else
            requestNewPublishPermissions();
    }

    private void retryAccessTokenRequest()
    {
        // Runs the delayed follow-up on the UI thread after 100 ms
        View mRootView = activity.getWindow().getDecorView();
        mRootView.postDelayed(new DelayedTokenRequest(this), 100L);
    }

    /**
     * Clearing requestInfo last means handleSessionStateChange ignores further state changes until
     * openActiveSession stores a new request.
     */
    private void sendResponse()
    {
    	L.i(tag, "sendResponse");
        String token = currentAccessToken();
        if(callback != null)
        {
        	L.i(tag, "sendResponse runCallback");
            runCallback(callback, token);
        } else
        {
        	L.i(tag, "sendResponse sendFBRequestInfoWithAccessToken");
            sendRequestInfo(token);
        }
        requestInfo = null;
    }

    /**
     * A missing or unopened session is left untouched.
     */
    public void closeSession()
    {
        Session currentSession = Session.getActiveSession();
        if(currentSession != null && currentSession.isOpened())
        {
            currentSession.b();
        }
    }

    public boolean isBusy()
    {
        return false;
    }

    /**
     * Compares the requested permissions against those granted to the active session, which must
     * exist. With no requested permissions the subset is empty and the answer is false. For
     * example, with granted [public_profile, email], requesting [email] gives false and requesting
     * [user_friends] gives true.
     */
    public boolean isNeededToReauthroize()
    {
    	L.i(tag, "isNeededToReauthroize");
        Session currentSession = Session.getActiveSession();
        List superSet = currentSession.getPermissions();
        List subSet;
        L.i(tag, "superSet is below");
        for(int i = 0; i<superSet.size(); i++)
        {
        	L.i(tag, "superSet : " + (String)superSet.get(i));
        }
        if(permissions == null)
            subSet = new ArrayList();
        else
            subSet = permissions;
        L.i(tag, "subSet is below");
        for(int i = 0; i<subSet.size(); i++)
        {
        	L.i(tag, "subSet : " + (String)subSet.get(i));
        }
        return !containsAllPermissions(subSet, superSet);
    }

    /**
     * Clears requestInfo and permissions first so nothing from an earlier call carries over. A
     * missing "scope" leaves permissions null, so no permission check applies, and a missing
     * "type" means read. A JSONException while parsing is only printed, and the request still
     * proceeds with whatever was already set.
     */
    public void openActiveSession(boolean allowUi, JSONObject requestInfo, PeppermintCallback callback)
    {
        this.requestInfo = null;
        permissions = null;
        L.i(tag, "openActiveSession/" + allowUi + "/" + requestInfo);
        this.requestInfo = requestInfo;
        this.allowUi = allowUi;
        try
        {
            setTokenType(requestInfo.has("type") ? requestInfo.getString("type") : null);
            if(requestInfo.has("scope"))
                setPermissions(requestInfo.getString("scope"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        this.callback = callback;
        requestAccessToken();
    }

}
