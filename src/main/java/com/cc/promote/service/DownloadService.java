/*
 * Refreshes promotion settings from a remote config and caches the ad images they name. Each start
 * runs checkUpdate on a new thread: when the network is up it fetches the config, drops it if its
 * version is older than the stored one, and otherwise writes each field to PromoteStore, then
 * calls downloadImages when the free space reported for the image folder exceeds 20. That method
 * downloads, on a second thread, the images for the image, exit and self ads and writes each list
 * back with local file paths. The finishing paths post MSG_STOP, which the main-thread handler
 * turns into stopSelf.
 */
package com.cc.promote.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cc.promote.data.PromoteStore;
import com.cc.promote.utils.ConfigFetcher;
import com.cc.promote.utils.DiskSpaceChecker;
import com.cc.promote.utils.NetworkChecker;
import com.cc.promote.utils.UrlFileNamer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {
    /**
     * The only message the handler acts on; posting it from the worker threads lets stopSelf run
     * on the main thread.
     */
    private final int MSG_STOP = 0x00;
    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    Log.e("checkUpdate", "stop.....");
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start, including a repeat while a check is running, begins a new check.
        super.onStart(intent, startId);
        Log.e("checkUpdate", "start.....");
        checkUpdate(DownloadService.this);
    }

    /**
     * The lock covers only creating and starting the thread, so the network and store work of two
     * checks is not serialized by it.
     */
    public synchronized void checkUpdate(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NetworkChecker.isConnected(context)) {
                        // The check is recorded before the fetch, so a fetch that fails or returns
                        // nothing still counts as checked.
                        PromoteStore.markUpdateChecked(context);
                        ConfigFetcher fetcher = new ConfigFetcher(context);
                        String config = fetcher.fetch();
                        // An empty string or an empty array means there is no config; a null
                        // result throws here and reaches the catch below, which also stops the
                        // service.
                        if (!config.equals("") && !config.equals("[]")) {
                            JSONObject json = new JSONObject(config);
                            // An equal version is accepted and rewritten. With stored version 5, a
                            // config of 4 stops the service while 5 or 6 is saved; a missing
                            // version reads as 0 and is only accepted while the stored one is 0 or
                            // less.
                            if (json.optInt("version") < PromoteStore.getVersion(context)) {
                                stopHandler.sendEmptyMessage(MSG_STOP);
                            } else {
                                PromoteStore.setVersion(context, json.optInt("version"));
                                PromoteStore.setShow(context, json.optInt("show"));
                                // Missing fields fall back to an update interval of 5, an ad type
                                // of 2 and empty strings, so a stored value is cleared rather than
                                // kept when the config omits it.
                                PromoteStore.setUpdateInterval(context, json.optInt("update_interval", 5));
                                PromoteStore.setMoreApps(context, json.optString("moreapp", ""));
                                PromoteStore.setImageAds(context, json.optString("imgad", ""));
                                PromoteStore.setTextAds(context, json.optString("textad", ""));
                                PromoteStore.setExitAds(context, json.optString("exitad", ""));
                                PromoteStore.setUpdate(context, json.optString("update", ""));
                                PromoteStore.setAdType(context, json.optInt("ad_type", 2));
                                PromoteStore.setSelfAds(context, json.optString("self_ads", ""));
                                PromoteStore.setExtendsData(context, json.optString("extends_data", ""));

                                float availableSpace = new DiskSpaceChecker().getAvailableSpace(PromoteStore.getImageDir(context));
                                // At 20 or less the images are skipped and the service stops, but
                                // the settings written above are kept.
                                if (availableSpace > 20) {
                                    // downloadImages starts its own thread and returns, so this
                                    // thread ends here and the stop message later comes from the
                                    // download thread.
                                    downloadImages(context);
                                } else {
                                    stopHandler.sendEmptyMessage(MSG_STOP);
                                }
                            }
                        } else {
                            stopHandler.sendEmptyMessage(MSG_STOP);
                        }
                    } else {
                        stopHandler.sendEmptyMessage(MSG_STOP);
                    }
                } catch (Exception e) {
                    stopHandler.sendEmptyMessage(MSG_STOP);
                    e.printStackTrace();
                } catch (Error e) {
                    stopHandler.sendEmptyMessage(MSG_STOP);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void downloadImages(final Context context) {
        // The folder is created on the calling thread before the download thread starts.
        File folder = new File(PromoteStore.getImageDir(context));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //download ad images
                    //image ad
                    String imgads = PromoteStore.getImageAds(context);
                    // Reads back the list checkUpdate just stored and rebuilds it with one entry
                    // per ad whose image is cached. An ad missing imgurl or marketurl, or whose
                    // download fails, is dropped by the per-entry catch or the imgLoaded check; of
                    // three ads with one failed download, two are saved. Each kept entry is reset
                    // to not shown.
                    if (imgads != null && !imgads.equals("")) {
                        JSONArray adsJson = new JSONArray(imgads);
                        JSONArray arr = new JSONArray();
                        for (int i = 0; i < adsJson.length(); i++) {
                            JSONObject json = adsJson.getJSONObject(i);
                            try {
                                String pkg = json.optString("package", "");
                                String imgurl = json.getString("imgurl");
                                UrlFileNamer urlFileNamer = new UrlFileNamer();
                                String filename = urlFileNamer.getFileName(imgurl);
                                File file = new File(PromoteStore.getImageDir(context) + "/" + filename);
                                boolean imgLoaded = false;
                                // A file that already exists under the derived name counts as
                                // cached and is not downloaded again.
                                if (!file.exists()) {
                                    if (downloadFile(imgurl, file) != null)
                                        imgLoaded = true;
                                } else {
                                    imgLoaded = true;
                                }

                                if (imgLoaded) {
                                    JSONObject object = new JSONObject();
                                    object.put("imgurl", file.getAbsolutePath());
                                    object.put("marketurl", json.getString("marketurl"));
                                    object.put("showed", false);
                                    object.put("package", pkg);
                                    arr.put(object);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Overwrites the stored list, so dropped ads stay absent until a later
                        // config brings them back.
                        PromoteStore.setImageAds(context, arr.toString());
                    }

                    //exit ad
                    String exitads = PromoteStore.getExitAds(context);
                    // Exit ads keep all their original fields with only app_icon swapped for the
                    // local path; an entry lacking app_icon or whose icon cannot be fetched is
                    // dropped.
                    if (exitads != null && !exitads.equals("")) {
                        JSONArray adsJson = new JSONArray(exitads);
                        JSONArray arr = new JSONArray();
                        for (int i = 0; i < adsJson.length(); i++) {
                            JSONObject json = adsJson.getJSONObject(i);
                            try {
                                String imgurl = json.getString("app_icon");
                                UrlFileNamer urlFileNamer = new UrlFileNamer();
                                String filename = urlFileNamer.getFileName(imgurl);
                                File file = new File(PromoteStore.getImageDir(context) + "/" + filename);
                                boolean imgLoaded = false;
                                if (!file.exists()) {
                                    if (downloadFile(imgurl, file) != null)
                                        imgLoaded = true;
                                } else {
                                    imgLoaded = true;
                                }

                                if (imgLoaded) {
                                    json.put("app_icon", file.getAbsolutePath());
                                    arr.put(json);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        PromoteStore.setExitAds(context, arr.toString());
                    }

                    //self ads: icon and cover
                    String selfads = PromoteStore.getSelfAds(context);
                    // Self ads are never dropped: icon and cover are each replaced by a local path
                    // only when the package is set and the image is cached, otherwise the original
                    // value stays. The separate try blocks let a failed icon still try the cover,
                    // so an ad can end with a local icon and a remote cover.
                    if (selfads != null && !selfads.equals("")) {
                        JSONArray adsJson = new JSONArray(selfads);
                        for (int i = 0; i < adsJson.length(); i++) {
                            JSONObject ad = adsJson.getJSONObject(i);
                            String app_icon = ad.optString("app_icon", "");
                            String app_cover = ad.optString("app_cover", "");
                            String pkg = ad.optString("package", "");

                            try {
                                if (!pkg.equals("") && !app_icon.equals("")) {
                                    UrlFileNamer urlFileNamer = new UrlFileNamer();
                                    String filename = urlFileNamer.getFileName(app_icon);
                                    File file = new File(PromoteStore.getImageDir(context) + "/" + filename);
                                    boolean imgLoaded = false;
                                    if (!file.exists()) {
                                        if (downloadFile(app_icon, file) != null)
                                            imgLoaded = true;
                                    } else {
                                        imgLoaded = true;
                                    }

                                    if (imgLoaded) {
                                        ad.put("app_icon", file.getAbsolutePath());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (!pkg.equals("") && !app_cover.equals("")) {
                                    UrlFileNamer urlFileNamer = new UrlFileNamer();
                                    String filename = urlFileNamer.getFileName(app_cover);
                                    File file = new File(PromoteStore.getImageDir(context) + "/" + filename);
                                    boolean imgLoaded = false;
                                    if (!file.exists()) {
                                        if (downloadFile(app_cover, file) != null)
                                            imgLoaded = true;
                                    } else {
                                        imgLoaded = true;
                                    }

                                    if (imgLoaded) {
                                        ad.put("app_cover", file.getAbsolutePath());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The parsed array was edited in place, so saving it keeps every self ad
                        // with whatever paths were swapped in.
                        PromoteStore.setSelfAds(context, adsJson.toString());
                    }

                    // Stop is posted only after all three lists have been processed.
                    stopHandler.sendEmptyMessage(MSG_STOP);
                } catch (Exception e) {
                    e.printStackTrace();
                    stopHandler.sendEmptyMessage(MSG_STOP);
                } catch (Error e) {
                    // Unlike checkUpdate, an Error here is rethrown after posting the stop, ending
                    // the thread with that Error.
                    stopHandler.sendEmptyMessage(MSG_STOP);
                    throw e;
                }
            }
        }).start();
    }

    // Downloads the url into the file; returns the file's path, or null on failure
    private String downloadFile(String url, File file) {
        InputStream is = null;
        FileOutputStream fout = null;
        String result = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

            // Both connect and read timeouts are 30 seconds.
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            Log.e("image url", responseCode + "/" + url);
            // A non-200 response returns null without creating or touching the file.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // createNewFile only runs for a missing or empty file; the FileOutputStream below
                // truncates any existing content anyway.
                if (!file.exists() || file.length() == 0) {
                    file.createNewFile();
                }

                is = conn.getInputStream();
                fout = new FileOutputStream(file);

                int read;
                byte[] buffer = new byte[8192];
                // Copies the body in chunks of up to 8192 bytes until read returns -1 at end of
                // stream.
                while ((read = is.read(buffer)) != -1) {
                    fout.write(buffer, 0, read);
                }

                fout.flush();

                result = file.getAbsolutePath();
            } else {
                result = null;
            }
        } catch (Error e) {
            // On failure the stream is closed before the partial file is deleted, so a later run
            // does not find it and treat it as cached.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (file.exists())
                file.delete();
            e.printStackTrace();
        } catch (Exception e) {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (file.exists())
                file.delete();
            e.printStackTrace();
        } finally {
            // The finally block closes both streams on every path; closing an already closed
            // output stream again has no effect.
            try {
                if (fout != null)
                    fout.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
