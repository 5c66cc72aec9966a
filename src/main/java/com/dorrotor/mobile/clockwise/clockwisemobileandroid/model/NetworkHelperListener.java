package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

/**
 * Simple interface used to return the result of one of the NetworkHelper request methods.
 */
public interface NetworkHelperListener
{
    /**
     * Method to be implemented by the caller.
     * On success the result is set and the error is null; on failure the result is null and
     * the error describes the problem.
     * @param result HTTP Call response
     * @param error Information that something went wrong
     */
    void CallBack(String result, String error);
}
