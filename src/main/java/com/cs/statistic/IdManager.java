package com.cs.statistic;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import sdk.common.text.helper.ActionNameBuilder;
import sdk.stats.core.SdkUtils;
import sdk.stats.core.provider.ConfigProvider;
import sdk.stats.core.provider.ProviderUris;
import sdk.stats.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * ID manager first try to get id from provider, if the provider has not this id, then try to
 * generate it and save to provider. Save id to SD card as a backup.
 */
public class IdManager implements IIdentifierListener {
    /** There is only one instance in one Application */
    public static IdManager sInstance;
    public static final String TAG = "IdManager";

    /** ga id default value */
    public static final String DEFAULT_GOOGLE_ID = "UNABLE-TO-RETRIEVE";
    /** oaid default value */
    public static final String DEFAULT_OAID = "UNABLE-TO-RETRIEVE";
    /** go id default value */
    public static final String DEFAULT_GO_ID = "NOT-READY";

    /** go id file name */
    public static final String GO_ID_FILE = "statistics_go_id";
    /** ga id file name */
    public static final String GA_ID_FILE = "statistics_ga_id";

    /** cache directory */
    public static String CACHEDIR = Environment.getExternalStorageDirectory()
            .getPath() + "/.csproduct/";
    /** Fetches the raw Google Ads ID in the background */
    public static AsyncTask<Context, Void, String> sGetGoogleAdsIDAsyncTask = new AsyncTask<Context, Void, String>() {
        @Override
        public String doInBackground(Context... params) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
            } catch (Throwable ignored) {
                // swallowed
            }
            // Returns DEFAULT_GOOGLE_ID when Play Services throws or gives no info, so the caller
            // never sees null from this task.
            return adInfo != null ? adInfo.getId() : DEFAULT_GOOGLE_ID;
        }
    };

    /**
     * broadcast action sent when OAID is retrieved
     */
    public static final String ACTION_ON_OAID_RETRIEVED = "ACTION_ON_OAID_RETRIEVED";

    // context
    public Context mContext;

    // providers
    public ConfigProvider mProvider;

    // go lock
    public final byte[] mGoIdLock = new byte[0];
    // ga lock
    public final byte[] mGaIdLock = new byte[0];

    /**
     * Guards mOAIDInited, mOAID and the callback list across OnSupport, the 5 s fallback and
     * getOAID(callback).
     */
    public final byte[] mOAIDLock = new byte[0];

    // go id
    public String mGoId;

    // Google AD id
    public String mGoogleId;

    // OAID
    public String mOAID;

    // whether OAID sdk exist or init completed
    public boolean mOAIDInited;

    // OAID Callbacks
    public CopyOnWriteArrayList<IdManager.OAIDCallback> mOAIDCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so the OAID fallback below runs on the main thread.
     */
    public Handler mOAIDHandler = new Handler(Looper.getMainLooper());

    // whether fetching Google ad id is inited
    public boolean mGoogleAdIdIsInited;

    // whether upload 19 is pending until OAID is fetched
    public boolean needUpload19AfterOAIDFetched = false;

    /**
     * Lazily creates the single shared instance. init must run before any getter, because
     * mProvider and mContext stay null until then.
     */
    public static synchronized IdManager getInstance() {
        if (sInstance == null) {
            sInstance = new IdManager();
        }

        return sInstance;
    }

    /**
     * check if this id in sd card
     *
     * @param fileName id file name
     * @return check if this id in sd card
     */
    private boolean checkIdFromSdCard(String fileName) {
        File file = new File(CACHEDIR + fileName);
        return file.exists();
    }

    /**
     * generate a GO id
     *
     * @return go id
     */
    private String generateGoId() {
        // 32 hex digits, each from nextInt(16), for example "0f3a…" with 32 lower-case characters.
        return String.valueOf(randomHexString(new Random(), 32));
    }

    /**
     * initialize by reading from data provider or from Google Play Services
     */
    private void initGoogleAdvertisingId() {
        // Reconciles the provider and the SD card: whichever one holds the id, it is copied to the
        // other.
        boolean hasData = false;
        boolean hasFileData = false;

        mGoogleId = mProvider.getValue("ga_id");
        if (!TextUtils.isEmpty(mGoogleId)) {
            hasData = true;

            // find id in provider, check in SD card
            hasFileData = checkIdFromSdCard(GA_ID_FILE);
        } else {
            // find id in SD card, save to provider again
            mGoogleId = readIdFromSdCard(GA_ID_FILE);
            hasFileData = !TextUtils.isEmpty(mGoogleId);
        }

        if(!TextUtils.isEmpty(mGoogleId)) {
            if (!hasFileData) {
                saveIdToSdCard(GA_ID_FILE, mGoogleId);
            }
            if (!hasData) {
                mProvider.setValue("ga_id", mGoogleId);
            }
        }

        // Fetched on a separate thread because get blocks for up to 10 s. Until it finishes,
        // callers see DEFAULT_GOOGLE_ID.
        if (TextUtils.isEmpty(mGoogleId)) {
            Thread getGAIdThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // On a timeout mGoogleId stays empty, and on a failure the task gives
                        // DEFAULT_GOOGLE_ID; the check below handles both.
                        mGoogleId = sGetGoogleAdsIDAsyncTask.execute(mContext).get(10000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The default is kept only in memory. The provider and the file stay empty, so
                    // a later process start tries again.
                    if (TextUtils.isEmpty(mGoogleId) || DEFAULT_GOOGLE_ID.equals(mGoogleId)) {
                        // cannot get raw ga id now, set default value
                        mGoogleId = DEFAULT_GOOGLE_ID;
                        return;
                    }

                    mProvider.setValue("ga_id", mGoogleId);
                    saveIdToSdCard(GA_ID_FILE, mGoogleId);
                }
            };
            getGAIdThread.start();
        }
    }

    /**
     * initialize OAID SDK
     */
    private void initOAIDSdk() {
        // Only a null provider value starts the SDK. A stored OAID is delivered at once.
        mOAID = mProvider.getValue("oaid");

        if (mOAID == null) {
            if (!mOAIDInited) {
                if (SdkUtils.isMainProcess()) {
                    try {
                        int result = MdidSdkHelper.InitSdk(mContext,
                                true,
                                this
                        );

                        switch (result) {
                            // these results mark the sdk as initialized
                            case 1008612:
                                mOAIDInited = true;
                                break;
                            case 1008613:
                                mOAIDInited = true;
                                break;
                            case 1008611:
                                mOAIDInited = true;
                                break;
                            case 1008615:
                                mOAIDInited = true;
                                break;
                            default:
                                // If OnSupport has not arrived within 5000 ms, waiting callbacks
                                // get DEFAULT_OAID. OnSupport removes this post, and the
                                // mOAIDInited check under the lock stops a second notification.
                                mOAIDHandler.postDelayed(() -> {
                                    synchronized (mOAIDLock) {
                                        if (!mOAIDInited) {
                                            mOAIDInited = true;
                                            notifyOAIDCallbacks(DEFAULT_OAID);
                                            notifySubProcessOAIDCallbacks();
                                        }
                                    }
                                }, 5000);
                                break;
                        }
                    } catch (Exception e) {
                        // treat a failed init as finished
                        mOAIDInited = true;
                    }

                    // For the result codes above, mOAID is normally still null here, so callbacks
                    // are released with DEFAULT_OAID right away.
                    if (mOAIDInited) {
                        notifyOAIDCallbacks(mOAID == null ? DEFAULT_OAID : mOAID);
                        notifySubProcessOAIDCallbacks();
                    }
                } else {
                    // Sub processes never init the SDK. They build the same action name that
                    // notifySubProcessOAIDCallbacks broadcasts, then read the OAID back through
                    // the provider call.
                    String actionName = ActionNameBuilder.build(mContext, new StringBuilder(), ACTION_ON_OAID_RETRIEVED);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(actionName);
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (actionName.equals(intent.getAction())) {
                                mOAIDInited = true;
                                mOAID = getOAID();
                                notifyOAIDCallbacks(mOAID);
                            }
                        }
                    };
                    // The export flag exists from Android 13; an app targeting Android 14 must give it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mContext.registerReceiver(receiver, intentFilter);
                    }
                }
            }
        } else {
            mOAIDInited = true;
            notifyOAIDCallbacks(mOAID);
            if (SdkUtils.isMainProcess()) {
                // notify sub processes as well
                notifySubProcessOAIDCallbacks();
            }
        }
    }

    /**
     * The list is cleared after delivery, so each registered callback fires at most once.
     */
    private void notifyOAIDCallbacks(String oaid) {
        for (OAIDCallback callback : mOAIDCallbacks) {
            callback.onOAIDRetrieved(oaid);
        }
        mOAIDCallbacks.clear();
    }

    /**
     * notify sub processes that OAID is retrieved; the broadcast is sticky, so a sub process that
     * registers later still receives it
     */
    private void notifySubProcessOAIDCallbacks() {
        String action = ActionNameBuilder.build(mContext, new StringBuilder(), ACTION_ON_OAID_RETRIEVED);
        mContext.sendStickyBroadcast(new Intent(action));
    }

    /**
     * generate random hex string
     *
     * @param random random instance
     * @param length length
     * @return random hex string
     */
    private String randomHexString(Random random, int length) {
        String hex = null;
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(Integer.toHexString(random.nextInt(16)));
            }

            hex = builder.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            hex = null;
        }

        return hex;
    }

    /**
     * read id from SD card
     *
     * @param fileName id file name
     * @return id read from the file, or null
     */
    private String readIdFromSdCard(String fileName) {
        String id = null;

        // String constants are interned, so read and save for the same file name lock on the same
        // object. Any other name shares the "default" lock.
        String lock = "default";
        if (fileName.equals(GO_ID_FILE)) {
            lock = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            lock = GA_ID_FILE;
        }

        synchronized(lock) {
            File file = new File(CACHEDIR + fileName);
            if (!file.exists()) {
                return id;
            }

            FileInputStream inputStream = null;
            try {
                // A single read of at most 1024 bytes. An empty file makes read return -1, which
                // leaves id null. Line breaks are stripped so a newline-terminated file still
                // matches.
                byte[] buffer = new byte[1024];
                inputStream = new FileInputStream(file);
                int read = inputStream.read(buffer);
                if (read > 0) {
                    byte[] target = new byte[read];
                    for (int i = 0; i < read; i++) {
                        target[i] = buffer[i];
                    }

                    String line = new String(target, "utf-8");
                    line.trim();
                    if (line.contains("\r\n")) {
                        line = line.replaceAll("\r\n", "");
                    }
                    if (line.contains("\n")) {
                        line = line.replaceAll("\n", "");
                    }
                    id = line;
                }
            } catch (IOException ignored) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {}
                }
            }
        }

        return id;
    }

    /**
     * save id to SD card
     *
     * @param fileName id file name
     * @param id id
     */
    public void saveIdToSdCard(String fileName, String id) {
        // Only the main process writes the backup, and only with WRITE_EXTERNAL_STORAGE granted.
        // Otherwise it returns without writing.
        if (!SdkUtils.isMainProcess()) {
            return;
        }

        Logger.logMessage("saveIdToSdCard fileName: " + fileName);

        int ret = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String lock = "default";
        if (fileName.equals(GO_ID_FILE)) {
            lock = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            lock = GA_ID_FILE;
        }
        synchronized (lock) {
            File file = new File(CACHEDIR + fileName);
            //如果文件在sd卡中已经存在，则删除。
            String myPath = file.getAbsolutePath();
            File myFile = new File(myPath);
            // The old file is deleted and recreated, together with its parent directory, so the id
            // is written to a fresh file.
            if (myFile.exists()) {
                myFile.delete();
            }
            if (!myFile.exists()) {
                try {
                    //在指定的文件夹中创建文件
                    String parentPath = myFile.getParentFile().getAbsolutePath();
                    File parentFile = new File(parentPath);
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    myFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // Written without a trailing newline, in the same UTF-8 encoding that
                // readIdFromSdCard decodes.
                outputStream.write(id.getBytes("utf-8"));
            } catch (IOException ignored) {
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {}
                }
            }
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // Held for the whole callback so that getOAID(callback) cannot queue a callback after the
        // notify has already run.
        synchronized (mOAIDLock) {
            mOAIDInited = true;
            mOAIDHandler.removeCallbacksAndMessages(null);
            if (idSupplier != null && isSupport) {
                mOAID = idSupplier.getOAID();

                if (mOAID != null) {
                    mProvider.setValue("oaid", mOAID);
                }

                notifyOAIDCallbacks(mOAID == null ? DEFAULT_OAID : mOAID);
                if (SdkUtils.isMainProcess()) {
                    // The pending upload is consumed once and only in the main process, after the
                    // OAID has been stored in the provider.
                    if (needUpload19AfterOAIDFetched) {
                        needUpload19AfterOAIDFetched = false;
                        SdkUtils.getInstance(mContext).upload19(false);
                    }
                    // notify sub processes as well
                    notifySubProcessOAIDCallbacks();
                }
            } else {
                notifyOAIDCallbacks(DEFAULT_OAID);
                if (SdkUtils.isMainProcess()) {
                    // notify sub processes as well
                    notifySubProcessOAIDCallbacks();
                }
            }
        }
    }

    /**
     * Double-checked: the fast path reads without the lock, and the lock keeps two callers from
     * generating different ids.
     */
    public String doGetGOId() {
        if (!TextUtils.isEmpty(mGoId)) {
            return mGoId;
        }

        synchronized (mGoIdLock) {
            if (!TextUtils.isEmpty(mGoId)) {
                return mGoId;
            }

            boolean missingInProvider = false; // whether go id from provider is null
            boolean saveToProvider = false; // whether save the id into provider
            boolean saveToSdCard = false;

            mGoId = mProvider.getValue("go_id");
            if (TextUtils.isEmpty(mGoId)) {
                // provider returned null or an empty value
                if (mGoId == null) {
                    missingInProvider = true;
                    saveToProvider = true;
                } else if (mGoId.length() == 0) {
                    saveToProvider = true;
                }

                // find id in SD card, save to provider again
                mGoId = readIdFromSdCard(GO_ID_FILE);
                // The SD card is rewritten when it had no usable id, including when a new id is
                // generated below.
                saveToSdCard = TextUtils.isEmpty(mGoId);
            } else {
                // The provider had the id, so it is backed up only if the file is missing.
                saveToSdCard = !checkIdFromSdCard(GO_ID_FILE);
            }

            if(TextUtils.isEmpty(mGoId)) {
                mGoId = generateGoId();
            }

            if(!TextUtils.isEmpty(mGoId) ) {
                // this id could be from provider, SD card, or newly generated
                // write it back to the provider
                if (missingInProvider) {
                    mProvider.setValue("go_id", mGoId);
                } else if (saveToProvider) {
                    // the key exists with an empty value, update it in place
                    ContentResolver resolver = mProvider.context.getContentResolver();
                    try {
                        String[] selectionArgs = {"go_id"};
                        ContentValues values = new ContentValues();
                        values.put("value", mGoId);
                        resolver.update(ProviderUris.CONFIG_URI, values, "_key=?", selectionArgs);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                if (saveToSdCard) {
                    // we also write the id to SD card as a backup
                    saveIdToSdCard(GO_ID_FILE, mGoId);
                }
            }
        }

        return mGoId;
    }

    /**
     * initGoogleAdvertisingId runs at most once. The fetch may still be running in the background,
     * so DEFAULT_GOOGLE_ID can be returned meanwhile.
     */
    public String doGetGoogleAdvertisingId() {
        String googleId = mGoogleId;
        if (googleId == null) {
            synchronized (mGaIdLock) {
                if (!mGoogleAdIdIsInited) {
                    initGoogleAdvertisingId();
                    mGoogleAdIdIsInited = true;
                }
            }

            googleId = TextUtils.isEmpty(mGoogleId) ? DEFAULT_GOOGLE_ID : mGoogleId;
        }

        return googleId;
    }

    public String doGetOAID() {
        // Reads only the in-memory value and never blocks.
        return mOAID == null ? DEFAULT_OAID : mOAID;
    }

    /**
     * get GO ID
     *
     * @return go id
     */
    public String getGOId() {
        // Asks the provider process first. DEFAULT_GO_ID is returned but not cached, so later
        // calls retry. An empty answer falls back to doGetGOId in this process.
        String goId = DEFAULT_GO_ID;
        if (!TextUtils.isEmpty(mGoId)) {
            return mGoId;
        }

        ContentResolver resolver = mProvider.context.getContentResolver();
        try {
            Bundle bundle = resolver.call(ProviderUris.CALL_URI, "getGOId", null, null);
            if (bundle != null) {
                goId = bundle.getString("go_id");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (goId == null) {
            goId = DEFAULT_GO_ID;
        }

        if (TextUtils.isEmpty(goId)) {
            goId = doGetGOId();
        } else {
            if (!DEFAULT_GO_ID.equals(goId)) {
                mGoId = goId;
            }
        }

        return goId;
    }

    /**
     * get GA ID
     *
     * @return Google advertising ID
     */
    public String getGoogleAdvertisingId() {
        // Same flow as getGOId. DEFAULT_GOOGLE_ID is never cached.
        String googleId = DEFAULT_GOOGLE_ID;
        if (!TextUtils.isEmpty(mGoogleId)) {
            return mGoogleId;
        }

        ContentResolver resolver = mProvider.context.getContentResolver();
        try {
            Bundle bundle = resolver.call(ProviderUris.CALL_URI, "getGoogleAdvertisingId", null, null);
            if (bundle != null) {
                googleId = bundle.getString("ga_id");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (googleId == null) {
            googleId = DEFAULT_GOOGLE_ID;
        }

        if (TextUtils.isEmpty(googleId)) {
            googleId = doGetGoogleAdvertisingId();
        } else {
            if (!DEFAULT_GOOGLE_ID.equals(googleId)) {
                mGoogleId = googleId;
            }
        }

        return googleId;
    }

    /**
     * Always queries the provider with no local cache. A null answer or a failed call yields
     * DEFAULT_OAID.
     */
    public String getOAID() {
        String oaid = null;
        ContentResolver resolver = mProvider.context.getContentResolver();
        try {
            Bundle bundle = resolver.call(ProviderUris.CALL_URI, "getOAID", null, null);
            if (bundle != null) {
                oaid = bundle.getString("oaid");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return oaid == null ? DEFAULT_OAID : oaid;
    }

    /**
     * initialize with context
     * @param context context
     */
    public void init(Context context) {
        // The context and provider are set before initOAIDSdk, which reads the provider and may
        // register a receiver on this context.
        mContext = context;
        mProvider = new ConfigProvider(context);

        initOAIDSdk();
    }

    /**
     * Known results are delivered on the caller's thread before this returns. Otherwise the
     * callback waits for OnSupport, the 5 s fallback or the sub-process broadcast.
     */
    public void getOAID(IdManager.OAIDCallback callback) {
        synchronized (mOAIDLock) {
            if (mOAID != null) {
                callback.onOAIDRetrieved(mOAID);
            } else {
                if (mOAIDInited) {
                    callback.onOAIDRetrieved(DEFAULT_OAID);
                } else {
                    mOAIDCallbacks.add(callback);
                }
            }
        }
    }

    public interface OAIDCallback {
        void onOAIDRetrieved(@Nullable String oaid);
    }
}
