/*
 * Queues NetHander jobs and sends them one at a time from a background worker thread. doPost adds
 * a job and starts the worker if none is alive. The worker then takes at most one job per 100 ms
 * pass and sends it through HttpTool.httpPost. Results and failures are posted to the main looper
 * and delivered through the job's callBack unless the job reports itself closed. The queue and the
 * volatile isClose flag are shared between callers and the worker, and close stops the worker by
 * setting that flag and interrupting it.
 */
package com.obrilor.flutter.NetHander;

import android.os.Handler;
import android.os.Looper;

import com.obrilor.flutter.HttpUtils.HttpResultListener;
import com.obrilor.flutter.HttpUtils.HttpTool;

import java.util.LinkedList;
import java.util.Queue;

public class NetHanderClient {
    private static NetHanderClient m_NetHanderClient;
    private Queue<NetHander> m_PostQueue;
    /**
     * Created but not started here; doPost starts a worker whenever none is alive.
     */
    private Thread m_Thread;
    /**
     * Volatile so the worker loop sees a value written by close on another thread.
     */
    private volatile boolean isClose =false;
    public NetHanderClient(){
        this.m_PostQueue = new LinkedList<NetHander>();
        m_Thread =new Thread(new NetHanderRun());
        isClose=false;
    }

    public static NetHanderClient getInstance(){
        if(m_NetHanderClient==null){
            m_NetHanderClient=new NetHanderClient();
        }
        return m_NetHanderClient;
    }

    public class NetHanderRun implements Runnable{

        @Override
        public void run() {

            try {

                // Each pass dispatches at most one job, for example five queued jobs take about
                // 500 ms to dispatch, since sending is asynchronous and each pass is short.
                while (!isClose){

                    synchronized (m_PostQueue){
                        if(!m_PostQueue.isEmpty()){

                            NetHanderClient.this.postInList();
                        }

                    }

                    Thread.sleep(100);
                }
                isClose=true;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private synchronized void postInList(){
        try {

            // The head is removed before sending, so a job whose send throws is printed and
            // dropped, never retried.
            NetHander temp=this.m_PostQueue.element();
            this.m_PostQueue.remove();

            this.post(temp);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void doPost(NetHander nH){
        // isClose is reset before start, so the new loop runs even after an earlier close.
        if(m_Thread == null || !m_Thread.isAlive()){
            m_Thread =new Thread(new NetHanderRun());
            isClose=false;
            m_Thread.start();
        }
        try {
            this.m_PostQueue.add(nH);
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * The worker is interrupted, so it stops in its current or next sleep even if a later doPost,
     * which starts a new worker, clears the flag first.
     */
    public synchronized void close(){

        isClose=true;
        if(m_Thread!=null) m_Thread.interrupt();
        this.m_Thread=null;
    }

    /**
     * Listener methods run on OkHttp's thread, so each result is posted to the main looper before
     * callBack runs. A failure reaches callBack as err.toString() in place of a body, and the
     * status code and message are not passed on. getIsClose is checked before that hop, on the
     * network thread.
     */
    private void post( final NetHander netHander){
        System.out.println("sendRequest:"+netHander.m_postUrl);
        HttpTool.httpPost(netHander.m_postUrl, netHander.m_RequestBody, new HttpResultListener() {
            @Override
            public synchronized void onResponse(final String responseStr,int code,String message) {

                System.out.println("onResponseThread:" + responseStr);
                if (netHander != null&&!netHander.getIsClose())
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // Exceptions from callBack are caught so they do not
                                        // propagate out of the main-looper Runnable.
                                        netHander.callBack(responseStr);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
            }

            @Override
            public synchronized void onFailure(final Exception err) {

                System.out.println("err::"+err);
                if (netHander != null&&!netHander.getIsClose())
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        netHander.callBack(err.toString());
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
            }
        });
    }

}
