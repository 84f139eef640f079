package com.beldavel.LLActivity;

/**
 * Callback that the Unity side implements and hands to the plug-ins' static entry points; one
 * overload per shape of result the plug-ins report.
 */
public interface ILLLibSetCallback {
    void OnCallback();
    void OnCallback(String s);
    void OnCallback(String param1, boolean param2);
    void OnCallback(String param1, int param2);
    void OnCallback(String param1, String param2);
    void OnCallback(String param1, String param2, int param3);
    void OnCallback(String param1, String param2, boolean param3, boolean param4);
    void OnCallback(boolean param1);
    void OnCallback(int param1);
}
