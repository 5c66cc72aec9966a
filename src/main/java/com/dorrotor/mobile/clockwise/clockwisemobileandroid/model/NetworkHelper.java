package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton helper class that simplifies sending HTTP Requests
 */
public class NetworkHelper
{
    /**
     * One Crashlytics handle shared by every request callback below. Transport failures are
     * recorded there before the listener is told.
     */
    private static final String TAG = "NetworkHelper";

    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    //create a new singleton if it does not exist
    private static NetworkHelper INSTANCE = null;

    /**
     * Used by the GET and POST methods. uploadDocument builds its own plain client, so uploads do
     * not pass through this interceptor.
     */
    private OkHttpClient okHttpClientWithInterceptor;
    //Interceptor
    private Interceptor interceptor;
    /**
     * Major version first. It starts as {0, 0, 0} and changes only through
     * setCurrentSiteVersionArray, so the site counts as legacy until then.
     */
    private int[] currentSiteVersionArray;

    /**
     * Minimum supported site version
     */
    public static final int[] MINIMUM_SITE_VERSION_ARRAY = {7, 5, 3, 11};

    /**
     * Media type used to pass XML data to a server
     */
    static final MediaType MEDIA_TYPE_XML = MediaType.parse("text/xml; charset=utf-8");

    /**
     * Media type used to pass form url encoded data to a server
     */
    public static final MediaType MEDIA_TYPE_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Media type used to successfully and correctly pass data to a server. For when using JSON as data input
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    /**
     * Site location for logging in
     */
    public static final String LOGIN = "/login";

    /**
     * Common Location for logging in once user has entered username and password
     */
    public static final String J_SECURITY_CHECK = "/j_security_check";

    /**
     * This is not the release notes stored locally, but the release notes stored on the site
     */
    public static final String PUBLIC_RELEASE_NOTES = "/public/release-notes.txt";

    /**
     * Authorized Charge
     */
    public static final String AUTHORIZED_CHARGE_LOAD_DATA = "/authorizedCharge/loadData.html";

    /**
     * Authorized Charge
     */
    public static final String AUTHORIZED_CHARGE_GET_AUTHORIED_CHARGE = "/authorizedCharge/getAuthorizedCharge.html";

    /**
     * Get Session Timeout
     */
    public static final String GET_SESSION_TIMEOUT = "/getSessionTimeout.html";

    /**
     * Timesheet Get Timesheet Info
     */
    public static final String TIMESHEET_GET_TIMESHEET_INFO_DO = "/timesheet/getTimesheetInfo.do";

    /**
     * Timesheet Save
     */
    public static final String TIMESHEET_SAVE_DO = "/timesheet/save.do";

    /**
     * Timesheet Archive
     */
    public static final String TIMESHEET_ARCHIVE_DO = "/timesheet/archive.do";

    /**
     * Timesheet Unsubmit
     */
    public static final String TIMESHEET_UNSUBMIT_DO = "/timesheet/unsubmit.do";

    /**
     * Timesheet Next
     */
    public static final String TIMESHEET_NEXT_DO = "/timesheet/next.do";

    /**
     * Timesheet Previous
     */
    public static final String TIMESHEET_PREVIOUS_DO = "/timesheet/previous.do";

    /**
     * Timesheet Previous Timesheet Hours
     */
    public static final String TIMESHEET_PREVIOUS_TIMESHEET_HOURS_DO = "/timesheet/previousTimesheetHours.do";

    /**
     * Timesheet Calculate Hours Worked
     */
    public static final String TIMESHEET_CALCULATE_HOURSWORKED_DO = "/timesheet/calculateHoursWorked.do";

    /**
     * Timesheet Calculate Punches
     */
    public static final String TIMESHEET_CALCULATE_PUNCHES_DO = "/timesheet/calculatePunches.do";

    /**
     * Timesheet Document Delete Document
     */
    public static final String TIMESHEET_DOCUMENT_DELETE_DOCUMENT_DO = "/timesheet/document/deleteDocument.do";

    /**
     * Timesheet Document Attach Document
     */
    public static final String TIMESHEET_DOCUMENT_ATTACH_DOCUMENT_DO = "/timesheet/document/attachDocument.do";

    /**
     * private constructor that calls the createInterceptor function
     */
    private NetworkHelper()
    {
        //do all the interceptor stuff
        createInterceptor();

        //build the clients with interceptor
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // This is a network interceptor, not an application interceptor, so it runs for every hop,
        // including redirects OkHttp follows. That lets it see Set-Cookie on the redirect response
        // itself; an application interceptor would only see the final response.
        builder.addNetworkInterceptor(interceptor);

        okHttpClientWithInterceptor = builder.build();

        // Three zeros, not the four-part shape of MINIMUM_SITE_VERSION_ARRAY. Only element 0 is
        // ever read in this class.
        currentSiteVersionArray = new int[]{0, 0, 0};
    }

    /**
     * Method used to get the singleton instance, or instantiate one if necessary
     *
     * @return the singleton instance of the network helper
     */
    public static NetworkHelper getInstance()
    {
        // Created on the first call. Every later call returns the same helper, and so the same
        // client and interceptor.
        if (INSTANCE == null)
        {
            INSTANCE = new NetworkHelper();
        }
        return INSTANCE;
    }

    /**
     * Check if the current major version is 7 or lower, which would be an older legacy site
     *
     * @return boolean, true if the major version is 7 or lower
     */
    public boolean isCurrentSiteVersionLegacy()
    {
        // Only the major number counts: {7, 5, 3, 11} gives true, {8, 0, 0} gives false, and the
        // default {0, 0, 0} gives true. The array must have at least one element.
        return currentSiteVersionArray[0] <= 7;
    }

    /**
     * Method that creates interceptor. This is used for the session ID
     */
    private void createInterceptor()
    {
        interceptor = new Interceptor()
        {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException
            {
                // The request may already carry a Cookie header added by the calling method.
                Request request = chain.request();

                //put the stored session id in the Cookie header if it is missing or different
                if (User.getSessionId() != null && !User.getSessionId().isEmpty())
                {
                    // With no stored session id (null or empty), the request passes through
                    // unchanged.
                    if (request.headers("Cookie").size() == 0)
                    {
                        request = request.newBuilder().addHeader("Cookie", User.getSessionId()).build();
                    }
                    else if (request.headers("Cookie").size() > 0 && !User.getSessionId().equals(request.headers("Cookie").get(0)))
                    {
                        // Only the first Cookie header is compared. removeHeader drops every
                        // Cookie header, so exactly one remains, holding the stored session id.
                        request = request.newBuilder().removeHeader("Cookie").addHeader("Cookie", User.getSessionId()).build();
                    }
                }

                //execute the request before retrieving the response (Needed due to interceptor)
                Response response = chain.proceed(request);

                //if it is a redirect assume the sessionID is now invalid, reset it with the new sessionID
                if (response.isRedirect())
                {
                    // Any redirect is treated as a new session. Only the first Set-Cookie is kept,
                    // stored as the whole header value and later sent as the Cookie header.
                    // Set-Cookie on non-redirect responses is ignored.
                    if (response.headers("Set-Cookie").size() > 0)
                    {
                        User.setSessionId(response.headers("Set-Cookie").get(0));
                    }
                }
                return response;
            }
        };
    }

    /**
     * Send an HTTP GET request to the given url. This is an asynchronous call. The response will
     * will be sent to the NetworkHelperListener, specifically to the callBack method
     *
     * @param url      url of the request. Should not be the whole url. This function appends the sites url
     * @param listener listener that waits returns results
     */
    public void sendHttpGetRequest(String url, @NonNull final NetworkHelperListener listener)
    {
        //build a request with the given url
        HttpUrl fullUrl = HttpUrl.get(User.getSiteUrl() + url);

        // url is appended to the site url as is, so it must start with "/" like the path
        // constants. HttpUrl.get throws IllegalArgumentException when the joined string is not a
        // valid http or https url, and then no request is made.
        Request.Builder requestBuilder = new Request.Builder();

        //Set the URL and the Session_id
        requestBuilder.url(fullUrl);

        // The interceptor would add the same header anyway. It leaves the header alone when it
        // already matches the stored id.
        if (User.getSessionId() != null && !User.getSessionId().isEmpty())
        {
            requestBuilder.addHeader("Cookie", User.getSessionId());
        }

        final Request request = requestBuilder.build();

        //make the asynchronous call and wait for a response
        //do not use newCall().execute as that will fail in android
        okHttpClientWithInterceptor.newCall(request).enqueue(new Callback()
        {
            // OkHttp runs both callbacks on its own worker thread, not the main thread, so
            // listeners must switch threads before touching views.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {
                //record an exception so we can view if something isn't working well in Firebase
                crashlytics.recordException(e);
                //return the error and no result
                listener.CallBack(null, "Error contacting site");
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException
            {
                // A non-2xx status or a missing body reports response.message() as the error. That
                // text can be empty, for example over HTTP/2, which has no reason phrase.
                if (response.isSuccessful() && response.body() != null)
                {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time.
                    final String responseBody = response.body().string();
                    Log.d(TAG, "----- " + fullUrl.url() + " -----");
                    Log.d(TAG, responseBody);
                    Log.d(TAG, "------------------------------");
                    //return the results as a string and no error
                    listener.CallBack(responseBody, null);
                }
                else
                {
                    Log.e(TAG, "sendHttpGetRequest: onResponse - status code: " + response.code() + " message: " + response.message());
                    response.close();
                    listener.CallBack(null, "An error has occurred - " + response.message());
                }
            }
        });
    }

    /**
     * Send an HTTP POST request to the given url with the given parameters. This is an asynchronous call. The response will
     * will be sent to the NetworkHelperListener, specifically to the callBack method
     *
     * @param url            url of the request. Should not be the whole url. This function appends the sites url
     * @param mediaType      media type used for the encoding of the string
     * @param params         string parameters to pass to the server
     * @param listener       listener that waits returns results
     * @param currentContext current context, only necessary when trying to logout due to session
     */
    public void sendHttpPostRequest(String url, MediaType mediaType, String params, @NonNull final NetworkHelperListener listener, final Activity currentContext)
    {
        //send an alert to the user and log out
        if (User.exceededSessionTimeout())
        {
            // On timeout no request is sent and the listener is never called. currentContext is
            // only used here, so it must be non-null whenever the session may have timed out.
            // Pressing OK returns to login.
            PopupDialogUtil.displayAlertDialog("Session Timeout", "You have been logged out due to inactivity.",
                                               "OK", currentContext.getFragmentManager(), new AlertDialogListener()
                                               {
                                                   @Override
                                                   public void OnPositiveClick()
                                                   {
                                                       User.returnToLogin(currentContext);
                                                   }
                                               });
        }
        else
        {
            //build a request with the given url
            final HttpUrl fullUrl = HttpUrl.get(User.getSiteUrl() + url);

            Request request;
            // This is a reference comparison: only the MEDIA_TYPE_XML constant itself
            // takes this branch, not an equal MediaType parsed elsewhere. The interceptor still
            // adds the stored session id to XML posts when one is set.
            if (mediaType == MEDIA_TYPE_XML)
            {
                //build the post with url and postBody
                request = new Request.Builder().url(fullUrl).post(RequestBody.create(mediaType, params)).build();
            }
            else
            {
                //build the post with url, header with session id, and postBody
                request = new Request.Builder().url(fullUrl).addHeader("Cookie", User.getSessionId()).post(RequestBody.create(mediaType, params)).build();
            }

            //make the asynchronous call and wait for a response
            //do not use newCall().execute as that will fail in android
            okHttpClientWithInterceptor.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e)
                {
                    //record an exception so we can view if something isn't working well in Firebase
                    crashlytics.recordException(e);
                    //return the error and no result
                    listener.CallBack(null, "Error contacting site");
                }

                @Override
                public void onResponse(@NonNull Call call, Response response) throws IOException
                {
                    // Same success and error handling as sendHttpGetRequest.
                    if (response.isSuccessful() && response.body() != null)
                    {
                        final String responseBody = response.body().string();
                        Log.d(TAG, "----- " + fullUrl.url() + " -----");
                        Log.d(TAG, responseBody);
                        Log.d(TAG, "------------------------------");
                        //return the results as a string and no error
                        listener.CallBack(responseBody, null);
                    }
                    else
                    {
                        Log.e(TAG, "sendHttpPostRequest: onResponse - status code: " + response.code() + " message: " + response.message());
                        response.close();
                        listener.CallBack(null, "An error has occurred - " + response.message());
                    }
                }
            });
        }
    }

    /**
     * Send an HTTP POST request to the given url with the given parameters. This is an asynchronous call. The response will
     * will be sent to the NetworkHelperListener, specifically to the callBack method
     *
     * @param url               url of the request. Should not be the whole url. This function appends the sites url
     * @param file              file to attach,
     * @param mediaType         media type of the attached file
     * @param timesheetObjectId timesheet object id to attach the file to
     * @param listener          listener that waits returns results
     * @param currentContext    current context, only necessary when trying to logout due to session
     */
    public void uploadDocument(String url, File file, String mediaType, String timesheetObjectId, @NonNull final NetworkHelperListener listener, final Activity currentContext)
    {
        //send an alert to the user and log out
        if (User.exceededSessionTimeout())
        {
            // Same timeout handling as sendHttpPostRequest: nothing is uploaded and the listener
            // is not called.
            PopupDialogUtil.displayAlertDialog("Session Timeout", "You have been logged out due to inactivity.",
                                               "OK", currentContext.getFragmentManager(), new AlertDialogListener()
                                               {
                                                   @Override
                                                   public void OnPositiveClick()
                                                   {
                                                       User.returnToLogin(currentContext);
                                                   }
                                               });
        }
        else
        {
            // Create an OkHttpClient instance.
            final OkHttpClient client = new OkHttpClient();
            // This client has no session interceptor. The Cookie header set below is the only
            // session id sent, and cookies from a redirect on this call are not stored.
            final HttpUrl requestUrl = HttpUrl.get(User.getSiteUrl() + url);

            // Two form fields, "file" and "timesheetId". MediaType.parse returns null for a
            // malformed type string, which leaves the file part without a content type. When
            // sending, OkHttp replaces the bare multipart Content-Type header set below with the
            // body's own type, which carries the boundary.
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file))
                    .addFormDataPart("timesheetId", timesheetObjectId)
                    .build();

            //build the post with url, header with session id, and postBody
            Request request = new Request.Builder().url(requestUrl)
                    .addHeader("Cookie", User.getSessionId())
                    .addHeader("Content-Type", "multipart/form-data")
                    .post(requestBody).build();

            //make the asynchronous call and wait for a response
            //do not use newCall().execute as that will fail in android
            client.newCall(request).enqueue(new Callback()
            {
                // Passes the exception's own message, which may be null, instead of the fixed text
                // the other methods use.
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e)
                {
                    //record an exception so we can view if something isn't working well in Firebase
                    crashlytics.recordException(e);
                    //return the error and no result
                    listener.CallBack(null, e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, Response response) throws IOException
                {
                    // Unlike GET and POST, the body is not logged here.
                    if (response.isSuccessful() && response.body() != null)
                    {
                        final String responseBody = response.body().string();
                        //return the results as a string and no error
                        listener.CallBack(responseBody, null);
                    }
                    else
                    {
                        Log.e(TAG, "uploadDocument: onResponse - status code: " + response.code() + " message: " + response.message());
                        response.close();
                        listener.CallBack(null, "An error has occurred - " + response.message());
                    }
                }
            });
        }
    }

    /**
     * Get method for site version array
     *
     * @return site version array
     */
    public int[] getCurrentSiteVersionArray()
    {
        // Returns the stored array itself, so changes made by the caller change the helper's
        // version.
        return currentSiteVersionArray;
    }

    /**
     * Set method for site version array
     *
     * @param currentSiteVersionArray site version array
     */
    public void setCurrentSiteVersionArray(int[] currentSiteVersionArray)
    {
        // Keeps the caller's reference. Element 0 must exist for isCurrentSiteVersionLegacy.
        this.currentSiteVersionArray = currentSiteVersionArray;
    }
}
