/*
 * Forwards each callback of the library callback interface to a replaceable listener and chooses
 * the thread it runs on. Each OnCallback overload wraps its arguments in a Runnable and hands it
 * to dispatch. Depending on the thread mode, dispatch either runs the Runnable at once, posts it
 * through the Handler made in configure, or sends it to the UI thread of LLActivity.selfInstance.
 * dispatch drops the call when no listener is set. The Runnable checks again when it runs, because
 * setCallback can clear the listener before a posted Runnable executes.
 */
package app.camera;

import android.os.Handler;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

public class CallbackDispatcher implements ILLLibSetCallback {
    private ILLLibSetCallback callback;
    private ThreadMode threadMode;
    private Handler handler;

    /**
     * NotСontrol runs on the calling thread. SaveThread posts to a Handler bound to the Looper of
     * the thread that last called configure. UiThread goes through the activity's runOnUiThread.
     */
    public enum ThreadMode{
        NotСontrol,
        SaveThread,
        UiThread
    }

    /**
     * configure only overwrites threadMode when it is given a non-null mode, so this call sets the
     * starting mode: no listener, direct calls.
     */
    public CallbackDispatcher(){
        configure(null,ThreadMode.NotСontrol);
    }

    @Override
    public void OnCallback() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback();
            }
        });
    }

    @Override
    public void OnCallback(final String s) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(s);
            }
        });
    }

    @Override
    public void OnCallback(final String param1, final boolean param2) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1,param2);
            }
        });
    }

    @Override
    public void OnCallback(final String param1, final int param2) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1,param2);
            }
        });
    }

    @Override
    public void OnCallback(final String param1, final String param2) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1,param2);
            }
        });
    }

    @Override
    public void OnCallback(final String param1, final String param2, final int param3) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1,param2,param3);
            }
        });
    }

    @Override
    public void OnCallback(final String param1, final String param2, final boolean param3, final boolean param4) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1,param2,param3,param4);
            }
        });
    }

    @Override
    public void OnCallback(final boolean param1) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1);
            }
        });
    }

    @Override
    public void OnCallback(final int param1) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)callback.OnCallback(param1);
            }
        });
    }

    public void setCallback(ILLLibSetCallback callback, ThreadMode threadMode){
        configure(callback,threadMode);
    }

    /**
     * A null threadMode keeps the previous mode. The handler is always cleared first and rebuilt
     * only for SaveThread, so switching modes never leaves a stale Handler. new Handler() binds to
     * the calling thread's Looper, and that thread must have one.
     */
    private void configure(ILLLibSetCallback callback, ThreadMode threadMode){
        this.handler=null;
        this.callback=callback;
        if(threadMode!=null){
            this.threadMode=threadMode;
        }
        if(this.threadMode==ThreadMode.SaveThread)this.handler=new Handler();
    }

    /**
     * With no listener nothing is queued at all. UiThread mode reads the static
     * LLActivity.selfInstance at dispatch time, so it needs that instance to be set by then.
     */
    private void dispatch(Runnable runnable){
        if(callback!=null) {
            switch (threadMode){
                case NotСontrol:
                    runnable.run();
                    break;
                case SaveThread:
                    handler.post(runnable);
                    break;
                case UiThread:
                    LLActivity.selfInstance.runOnUiThread(runnable);
                    break;
            }
        }
    }
}
