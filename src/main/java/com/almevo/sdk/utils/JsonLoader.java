/*
 * Fetches JSON over HTTP with libGDX's Net module and turns it into an object of a given class
 * with libGDX Json. The constructor fills a template request with JSON content headers. Each
 * JsonGet copies those headers into a fresh GET request, sends it asynchronously, and reports the
 * result to the caller's LoadListener. Parsed data, a non-200 status, a parse exception, a
 * transport failure and a cancellation all reach the listener through Gdx.app.postRunnable, so
 * callbacks run on the render thread.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;

public class JsonLoader {
    /**
     * These codes are negative, so onError can tell them apart from real HTTP status codes, which
     * are positive.
     */
    public static final int CANCELLED_ERR_CODE = -1;
    public static final int FAILED_ERR_CODE = -2;
    public static final int SERIALIZE_ERR_CODE = -3;
    /**
     * onError receives either the HTTP status of a non-200 response or one of the three negative
     * codes above.
     */
    public interface LoadListener<T>{
        void onData(T data);
        void onError(int status_code);

    }
    Json serializer;
    /**
     * Holds the headers set below; each JsonGet sends a request of its own with these headers, so
     * calls still in flight keep their own listener.
     */
    private Net.HttpRequest httpRequest = new Net.HttpRequest();
    public JsonLoader(){
        httpRequest.setHeader("Content-Type","application/json");
        httpRequest.setHeader("Accept","application/json");
        serializer = new Json();
    }
    /**
     * The URL is plain concatenation, so any slash between domainUrl and fileUrl must already be
     * in one of them.
     */
    public <T> void JsonGet(String domainUrl, String fileUrl, final Class<T> type, final LoadListener<T> listener){
        Net.HttpRequest httpRequest = new Net.HttpRequest();
        this.httpRequest.getHeaders().forEach(httpRequest::setHeader);
        httpRequest.setMethod(Net.HttpMethods.GET);
        httpRequest.setUrl(domainUrl +fileUrl);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                int statusCode = httpResponse.getStatus().getStatusCode();
                // Only 200 counts as success. A 204 or 304, for example, goes to onError carrying
                // that status.
                if(statusCode == HttpStatus.SC_OK) {

                    try {
                        T data = serializer.fromJson(type, httpResponse.getResultAsString());
                        // Posted like the errors, since listeners build scene2d actors.
                        Gdx.app.postRunnable(() -> listener.onData(data));
                    }catch (Exception e){
                        System.out.println("Exception: "+ e.toString());
                        Gdx.app.postRunnable(() -> {
                            listener.onError(SERIALIZE_ERR_CODE);
                        });
                    }
                }else{

                    Gdx.app.postRunnable(() -> {
                        listener.onError(statusCode);
                    });
                }
            }


            @Override
            public void failed(Throwable t) {
                // Only the throwable's message is logged; the listener gets the fixed
                // FAILED_ERR_CODE.
                Gdx.app.error("JsonGet", t.getMessage());
                Gdx.app.postRunnable(() -> {
                    listener.onError(FAILED_ERR_CODE);
                });
            }

            @Override
            public void cancelled() {

                Gdx.app.postRunnable(() -> {
                    listener.onError(CANCELLED_ERR_CODE);
                });
            }
        });
    }
}
