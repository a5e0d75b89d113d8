/*
 * Downloads one URL into a local file in the background and reports percent progress and an
 * end-state code to a caller-supplied callback. run builds a DownloadTask, keeps it in
 * downloadTask and executes it with the URL. The task resumes from the bytes already in the file
 * by sending an HTTP Range header, and writes the rest in 1024-byte chunks. When it ends, it
 * compares the bytes counted with the expected size to pick the state it passes to
 * Call_back.onPostExecute. The class also holds a list of list_download_manager entries and a
 * running flag that callers read and set through the accessors.
 */
package com.quatator.android.frag_link;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class download_manager {
    /**
     * Replaced on every run call, so cancel acts only on the most recently started task.
     */
    public DownloadTask downloadTask;
    private int last_progress=0;
    private List<list_download_manager> list_download_managers=new ArrayList<>();
    /**
     * Changed only through setIs_run; check_and_start reads it before touching the list.
     */
    private boolean is_run=false;
    private interface_frag_link interface_frag_link;

    public download_manager(interface_frag_link i){
        interface_frag_link=i;
    }




    public int getLast_progress() {
        return last_progress;
    }

    public void setLast_progress(int last_progress) {
        this.last_progress = last_progress;
    }

    public boolean isIs_run() {
        return is_run;
    }

    public void setIs_run(boolean is_run) {
        this.is_run = is_run;
    }

    public List<list_download_manager> getList_download_managers() {
        return list_download_managers;
    }

    /**
     * When no download is marked running, drops the head of the list; an empty list is left alone.
     */
    public void check_and_start(){
        if(!is_run) {
            if (list_download_managers.size() > 0) {
                list_download_managers.remove(0);
            }
        }

    }




    /**
     * Exceptions are swallowed, so calling this before run, while downloadTask is still null, does
     * nothing.
     */
    public void cancel(){
        try {
            downloadTask.cancel(true);
        }catch (Exception e){}

    }



    /**
     * context is used for the wake lock and filename is the path written to, appending when bytes
     * already exist there.
     */
    public void  run(Context context, String filename, DownloadTask.Call_back call_back , String video_url){




        downloadTask = new DownloadTask(context,filename,call_back);
        downloadTask.execute(video_url);

    }


    /**
     * Downloads one URL into filename and appends to any bytes already there, so an interrupted
     * file resumes. A partial wake lock is held from onPreExecute until onPostExecute or
     * onCancelled.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private Call_back call_back;
        private String filename;
        /**
         * Bytes counted toward the file, resumed bytes included; onPostExecute compares this with
         * lenghtOfFile to choose the state.
         */
        long total;
        /**
         * Stays -1 until doInBackground reads the response length.
         */
        long lenghtOfFile=-1;

        public DownloadTask(Context context,String filename,Call_back crb) {
            this.context = context;
            this.filename=filename;
            this.call_back=crb;
        }

        @Override
        protected String doInBackground(String... sUrl) {



            try {
                Log.e("api_page", "doInBackground");
                InputStream input = null;
                OutputStream output = null;
                URLConnection connection = null;
                // Both counters are reset at the start of each run, so the end state reflects only
                // this run.
                total = 0;
                lenghtOfFile=-1;
                URL url=null;

                File file=new File(filename);


                try {
                    url = new URL(sUrl[0]);
                } catch (MalformedURLException e) {

                }
                try {
                    connection = url.openConnection();
                } catch (IOException e) {

                }
                // The bytes already on disk become both the Range start and the starting total.
                long bytes_on_disk =0;
                if(file.exists()) {
                    bytes_on_disk = file.length();
                    Log.d("dawnloads", ""+bytes_on_disk);
                }else{
                    Log.d("dawnloads", "not_e");
                }

                // resume from the bytes already on disk
                connection.setRequestProperty("Range", "bytes=" + bytes_on_disk + "-");
                // The expected full size is the bytes on disk plus the remaining length the server
                // reports. For example, 4000 on disk plus 6000 remaining gives 10000. An unknown
                // length of -1 yields bytes_on_disk - 1.
                lenghtOfFile=bytes_on_disk+connection.getContentLength();

                // The raw remaining length is kept apart from lenghtOfFile; progress is published
                // only when it is positive.
                int contentLength=connection.getContentLength();


                total=bytes_on_disk;
                // A server that ignores the Range request answers 200 with the whole file, which
                // then replaces the bytes on disk instead of following them.
                boolean whole = bytes_on_disk > 0 && connection instanceof HttpURLConnection
                        && ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK;
                if (whole) {
                    // Counting restarts from zero against the full body length, so a 10000-byte
                    // reply makes 10000 the expected size.
                    total = 0;
                    lenghtOfFile = contentLength;
                }



                try {
                    input = connection.getInputStream();
                } catch (IOException e) {
                    input = null;
                }
                try {
                    // Opens in append mode unless the server sent the whole file, in which case
                    // the file is truncated first.
                    output = new FileOutputStream(filename,!whole);
                } catch (FileNotFoundException e) {
                    output = null;
                }
                byte data[] = new byte[1024];
                int count;
                try {
                    while ((count = input.read(data)) != -1) {

                        // Checked once per chunk, so a cancel takes effect after the current read;
                        // the task then gets onCancelled instead of onPostExecute.
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }


                        total += count;


                        if (contentLength > 0)
                            publishProgress((int) (total * 100 / lenghtOfFile));


                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // A failure before any byte was counted deletes the file, so no empty file
                    // stays on disk.
                    if (total == 0) {
                        File empty_file = new File(filename);
                        if (empty_file.exists())
                            empty_file.delete();
                    }

                } finally {
                    // Cleanup runs when total reaches the full size, resumed bytes included.
                    if (total == lenghtOfFile) {
                        try {
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (IOException ignored) {
                        }

                        if (connection instanceof HttpsURLConnection)
                            ((HttpsURLConnection) connection).disconnect();
                        else if (connection instanceof HttpURLConnection)
                            ((HttpURLConnection) connection).disconnect();
                    }
                }
            }catch (Exception e){


            }

            // Both return statements return null, so onPostExecute always receives a null result.
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                Log.e("api_page", "onPreExecute");
                // A partial wake lock keeps the CPU running while the screen may turn off, and its
                // tag is the class name; any failure while acquiring it is swallowed.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            }catch (Exception e){}
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets no onPostExecute, so the wake lock is released here.
            mWakeLock.release();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Runs on the UI thread and forwards each percent value to the caller's callback.
            call_back.onProgressUpdate(progress);
            Log.e("api_page", "onProgressUpdate");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("api_page", "onPostExecute");
            mWakeLock.release();
            // The state is 0 when the full size was reached with a non-null result, which also
            // deletes the file. It is 1 when the full size was reached with a null result, and 2
            // when total differs from the expected size.
            int state=-1;
            if(total==lenghtOfFile){
                if (result != null){

                    new File(filename).delete();
                    state=0;
                }else{
                    state=1;
                }
            }else{
                state=2;
            }

            call_back.onPostExecute(result,state);


        }

        /**
         * onProgressUpdate receives the percent values published during the download.
         * onPostExecute receives the task result and the state code chosen in onPostExecute.
         */
        public interface Call_back {
            public void onProgressUpdate(Integer... progress);
            public void onPostExecute(String result,int state);

        }
    }

}
