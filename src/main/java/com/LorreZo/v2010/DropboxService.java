/*
 * Keeps per-item favorites and notes of five data lists in step with text files in a Dropbox
 * account, one file per value, named like "drugs-favorite-12.txt" or "labs-notes-7.txt".
 * onStartCommand builds the client, loads every current value into the pending-upload map and
 * attaches listeners that queue later edits. execute() is a state machine over SyncPhase: each
 * step runs one DropboxCall, and that call's result handler sets the next phase and calls
 * execute() again. A cycle lists remote files (List, then More pages), downloads changed ones
 * (File), uploads pending values (Save), then long-polls (Poll), with Wait as a timed retry. All
 * handlers run on the main thread and share the maps, cursor and flags below.
 */
package com.LorreZo.v2010;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.LorreZo.v2010.data.Cardio;
import com.LorreZo.v2010.data.DataCenter;
import com.LorreZo.v2010.data.DataItem;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.Drug;
import com.LorreZo.v2010.data.Lab;
import com.LorreZo.v2010.data.PedCalc;
import com.LorreZo.v2010.data.Picu;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderContinueError;
import com.dropbox.core.v2.files.ListFolderContinueErrorException;
import com.dropbox.core.v2.files.ListFolderError;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderLongpollError;
import com.dropbox.core.v2.files.ListFolderLongpollErrorException;
import com.dropbox.core.v2.files.ListFolderLongpollResult;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.LookupError;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadError;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DropboxService extends Service {

    /**
     * None detaches listeners and stops the service; List lists from scratch and More continues
     * with the cursor; File downloads one entry of listing and Save uploads one entry of local;
     * Poll long-polls the cursor; Wait sleeps on a timer; Idle runs nothing until the next start
     * command or favorite change.
     */
    private enum SyncPhase {
        None, List, More, File, Save, Poll, Wait, Idle;
    }

    private DataCenter model;
    private DbxClientV2 dropbox;
    private DataListener<Drug> drugsListener;
    private DataListener<Lab> labsListener;
    private DataListener<Cardio> cardioListener;
    private DataListener<Picu> picuListener;
    private DataListener<PedCalc> pedCalcListener;
    /**
     * working is true while the cycle should end in long-polling and false after an "idle" start,
     * which turns Poll into Idle. calling marks a list, download or upload in flight and makes
     * execute() return at once. polling marks a long-poll in flight; it is separate because a
     * long-poll does not set calling.
     */
    private boolean working, calling, polling;
    private SyncPhase phase;
    /**
     * Cursor from the last listing, used by More and Poll; the Wait timer treats null or empty as
     * a need for a fresh List.
     */
    private String cursor;
    /**
     * Milliseconds from the server's long-poll backoff, used once by the next Wait and then reset;
     * 0 means the default 60000.
     */
    private long backoff;
    private CountDownTimer timer;

    /**
     * File name to value still to be uploaded: "1"/"0" for favorites, raw text for notes.
     */
    private HashMap<String,String> local = new HashMap<String,String>();
    /**
     * File name to the last rev downloaded or uploaded, so a listing skips files that have not
     * changed since.
     */
    private HashMap<String,String> saved = new HashMap<String,String>();
    /**
     * Remote files whose rev differs from saved, waiting to be downloaded.
     */
    private HashMap<String,FileMetadata> listing = new HashMap<String,FileMetadata>();


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pool;
        SharedPreferences prefs;

        pool = intent.getStringExtra("pool");
        prefs = getSharedPreferences((String) null, MODE_PRIVATE);

        // With no client, execute() sets None, which detaches the listeners and stops the service.
        if (!"Dropbox".equals(prefs.getString("SyncChannel", null))) {
            dropbox = null;
            }
        else if ("idle".equals(pool)) {
            // The running phase continues; only when it next reaches Poll does it settle into Idle
            // instead of long-polling.
            working = false;
            }
        else if (dropbox == null) {

            model = ((LorreZoApp)getApplication()).getDataCenter();

            String token = prefs.getString("SyncToken", null);
            // Without a token dropbox stays null, so the execute() below stops the service.
            if (token == null || token.length() == 0) {
                // no token: stay unconnected
                }
            else {
                dropbox = new DbxClientV2(new DbxRequestConfig("YOUR_DROPBOX_CLIENT_ID"), token);

                // Seeding local with every current value makes the first cycle upload them all,
                // except names that a download replaces first, because fileResult removes the
                // downloaded name from local. For example, drug 12 marked favorite queues
                // "drugs-favorite-12.txt" with "1".
                for (Map.Entry<Integer,Boolean> entry : model.drugs().poolFavorites().entrySet()) {
                    local.put("drugs-favorite-" + entry.getKey() + ".txt", entry.getValue() ? "1" : "0");
                    }

                for (Map.Entry<Integer,String> entry : model.drugs().poolNotes().entrySet()) {
                    local.put("drugs-notes-" + entry.getKey() + ".txt", entry.getValue());
                    }

                // The null check keeps a second listener off the list when the service is started
                // again while still connected; resetDisplay is ignored and only per-item changes
                // are synced.
                if (drugsListener == null) {
                    model.drugs().addListener(drugsListener = new DataListener<Drug>() {
                        public void resetDisplay() { }
                        public void resetItem(Drug rec, boolean value) {
                            syncItem("drugs", rec, value);
                            }
                        public void resetItem(Drug rec, String value) {
                            syncItem("drugs", rec, value);
                            }
                        });
                    }

                for (Map.Entry<Integer,Boolean> entry : model.labs().poolFavorites().entrySet()) {
                    local.put("labs-favorite-" + entry.getKey() + ".txt", entry.getValue() ? "1" : "0");
                    }

                for (Map.Entry<Integer,String> entry : model.labs().poolNotes().entrySet()) {
                    local.put("labs-notes-" + entry.getKey() + ".txt", entry.getValue());
                    }

                if (labsListener == null) {
                    model.labs().addListener(labsListener = new DataListener<Lab>() {
                        public void resetDisplay() { }
                        public void resetItem(Lab rec, boolean value) {
                            syncItem("labs", rec, value);
                            }
                        public void resetItem(Lab rec, String value) {
                            syncItem("labs", rec, value);
                            }
                        });
                    }

                for (Map.Entry<Integer,Boolean> entry : model.cardio().poolFavorites().entrySet()) {
                    local.put("cardio-favorite-" + entry.getKey() + ".txt", entry.getValue() ? "1" : "0");
                    }

                for (Map.Entry<Integer,String> entry : model.cardio().poolNotes().entrySet()) {
                    local.put("cardio-notes-" + entry.getKey() + ".txt", entry.getValue());
                    }

                if (cardioListener == null) {
                    model.cardio().addListener(cardioListener = new DataListener<Cardio>() {
                        public void resetDisplay() { }
                        public void resetItem(Cardio rec, boolean value) {
                            syncItem("cardio", rec, value);
                            }
                        public void resetItem(Cardio rec, String value) {
                            syncItem("cardio", rec, value);
                            }
                        });
                    }

                for (Map.Entry<Integer,Boolean> entry : model.picu().poolFavorites().entrySet()) {
                    local.put("picu-favorite-" + entry.getKey() + ".txt", entry.getValue() ? "1" : "0");
                    }

                for (Map.Entry<Integer,String> entry : model.picu().poolNotes().entrySet()) {
                    local.put("picu-notes-" + entry.getKey() + ".txt", entry.getValue());
                    }

                if (picuListener == null) {
                    model.picu().addListener(picuListener = new DataListener<Picu>() {
                        public void resetDisplay() { }
                        public void resetItem(Picu rec, boolean value) {
                            syncItem("picu", rec, value);
                            }
                        public void resetItem(Picu rec, String value) {
                            syncItem("picu", rec, value);
                            }
                        });
                    }

                for (Map.Entry<Integer,Boolean> entry : model.pedCalc().poolFavorites().entrySet()) {
                    local.put("pedcalc-favorite-" + entry.getKey() + ".txt", entry.getValue() ? "1" : "0");
                    }

                for (Map.Entry<Integer,String> entry : model.pedCalc().poolNotes().entrySet()) {
                    local.put("pedcalc-notes-" + entry.getKey() + ".txt", entry.getValue());
                    }

                if (pedCalcListener == null) {
                    model.pedCalc().addListener(pedCalcListener = new DataListener<PedCalc>() {
                        public void resetDisplay() { }
                        public void resetItem(PedCalc rec, boolean value) {
                            syncItem("pedcalc", rec, value);
                            }
                        public void resetItem(PedCalc rec, String value) {
                            syncItem("pedcalc", rec, value);
                            }
                        });
                    }

                // Starts a fresh full listing; working makes the cycle end in long-polling rather
                // than Idle.
                listing.clear();
                cursor = "";
                phase = SyncPhase.List;
                working = true;
                }
            }
        else if (pool != null && pool.length() != 0) {
            int key, fav;

            key = intent.getIntExtra("key", 0);
            fav = intent.getIntExtra("favorite", -1);

            if (fav >= 0) {
                // Any nonzero favorite is stored as "1".
                local.put(pool + "-favorite-" + key + ".txt", fav == 0 ? "0" : "1");
                }
            else {
                local.put(pool + "-notes-" + key + ".txt", intent.getStringExtra("notes"));
                }

            // Pulls an idle cycle back to List so the change goes out promptly. A long-poll
            // already in flight keeps running, but pollResult ignores it because phase is no
            // longer Poll; execute() cancels a pending Wait timer.
            if ((working && phase == SyncPhase.Poll) || phase == SyncPhase.Wait) {
                phase = SyncPhase.List;
                }
            }
        else if (phase == SyncPhase.Idle) {

            listing.clear();
            cursor = "";
            phase = SyncPhase.List;
            working = true;
            }

        // If a call is already in flight this returns at once; the in-flight call's handler runs
        // execute() again and picks up the new state.
        execute();

        // The system does not restart the service after killing it; the next start intent rebuilds
        // the client and maps.
        return START_NOT_STICKY;
        }

    /**
     * Called from the list listeners when a favorite flag changes. Returns early when local
     * already holds the same "1"/"0" for that name, so repeat notices do not restart the cycle.
     */
    public void syncItem(String pool, DataItem rec, boolean value) {
        String name, favorite;

        name = pool + "-favorite-" + rec.getId() + ".txt";

        favorite = value ? "1" : "0";
        if (favorite.equals(local.get(name))) return;

        local.put(name, favorite);

        // Only when sync is at rest is the cycle restarted; during List, File or Save the value
        // simply waits in local for the Save step. From Idle, working stays false, so after the
        // upload the cycle returns to Idle rather than long-polling.
        if (phase == SyncPhase.Poll || phase == SyncPhase.Wait || phase == SyncPhase.Idle) {
            listing.clear();
            cursor = "";
            phase = SyncPhase.List;
            execute();
            }
        }

    /**
     * Called from the list listeners when notes change; null notes are stored as the empty string.
     * Only Poll and Wait restart the cycle here, so in Idle the value waits in local until the
     * next start.
     */
    public void syncItem(String pool, DataItem rec, String value) {
        String name, notes;

        name = pool + "-notes-" + rec.getId() + ".txt";

        notes = value == null ? "" : value;
        if (notes.equals(local.get(name))) return;

        local.put(name, notes);

        if (phase == SyncPhase.Poll || phase == SyncPhase.Wait) {
            listing.clear();
            cursor = "";
            phase = SyncPhase.List;
            execute();
            }
        }

    /**
     * Result of parse: the data list named by the file, the field ("favorite" or "notes") and the
     * item id.
     */
    private static class ParseResult {
        public DataList<? extends DataItem> table;
        public String field;
        public int key;
        }

    /**
     * Splits "<table>-<field>-<key>.txt" and returns null for anything else. For
     * "Labs-notes-7.txt": the first dash is at 4, so table is "labs" (lowercased); the next dash
     * is at 10, so field is "notes"; ".txt" is found at 12, so key "7" becomes 7. The result is
     * kept only if the labs list contains key 7. The field must match in exact case, and text
     * after the first ".txt" is not checked.
     */
    private ParseResult parse(String name) {
        ParseResult parse;
        int d0, d1, d2;
        String table, field;

        parse = null;
        if (name != null && name.length() != 0) {
            parse = new ParseResult();

            d0 = name.indexOf('-');
            if (d0 > 0) {
                table = name.substring(0, d0).toLowerCase();
                parse.table =
                    "drugs".equals(table) ? model.drugs() :
                    "labs".equals(table) ? model.labs() :
                    "cardio".equals(table) ? model.cardio() :
                    "picu".equals(table) ? model.picu() :
                    "pedcalc".equals(table) ? model.pedCalc() :
                    null;

                if (parse.table == null) {
                    parse = null;
                    }
                else {
                    d1 = name.indexOf('-', d0 + 1);
                    // Rejects a missing second dash (-1) or an empty field, as in "drugs--3.txt".
                    if (d1 <= d0 + 1) {
                        parse = null;
                        }
                    else {
                        field = name.substring(d0 + 1, d1);
                        if ("favorite".equals(field) || "notes".equals(field)) {
                            parse.field = field;

                            d2 = name.indexOf(".txt", d1 + 1);
                            // Rejects a missing ".txt" or an empty key, as in "drugs-notes-.txt".
                            if (d2 <= d1 + 1) {
                                parse = null;
                                }
                            else {
                                try {
                                    // A non-numeric key throws NumberFormatException and an id
                                    // absent from the list is refused, so only files for existing
                                    // items are ever queued or applied.
                                    parse.key = Integer.parseInt(name.substring(d1 + 1, d2));
                                    if (!parse.table.containsKey(parse.key)) {
                                        parse = null;
                                        }
                                    }
                                catch (NumberFormatException exc) {
                                    parse = null;
                                    }
                                }
                            }
                        else {
                            parse = null;
                            }
                        }
                    }
                }
            else {
                parse = null;
                }
            }

        return parse;
        }

    /**
     * Starts the step for the current phase. It cancels any Wait timer first, so every call drops
     * a pending wait. File with an empty listing falls through to Save, and Save with nothing
     * pending falls through to Poll, so handlers can leave the phase unchanged and let this method
     * move on.
     */
    private void execute() {
        AsyncTask<Void,Void,Object> call;

        if (calling) return;

        if (dropbox == null) {
            phase = SyncPhase.None;
            }

        if (timer != null) {
            timer.cancel();
            timer = null;
            }

        // Detaching the listeners and nulling them lets a later start with a client attach them
        // again; the switch has no case for None, so nothing else starts.
        if (phase == SyncPhase.None) {

            if (drugsListener != null) {
                model.drugs().removeListener(drugsListener);
                drugsListener = null;
                }

            if (labsListener != null) {
                model.labs().removeListener(labsListener);
                labsListener = null;
                }

            if (cardioListener != null) {
                model.cardio().removeListener(cardioListener);
                cardioListener = null;
                }

            if (picuListener != null) {
                model.picu().removeListener(picuListener);
                picuListener = null;
                }

            if (pedCalcListener != null) {
                model.pedCalc().removeListener(pedCalcListener);
                pedCalcListener = null;
                }

            stopSelf();
            }

        if (phase == SyncPhase.File && listing.isEmpty()) {
            phase = SyncPhase.Save;
            }

        if (phase == SyncPhase.Save && local.isEmpty()) {
            phase = SyncPhase.Poll;
            }

        switch(phase) {

            // Clearing listing and cursor makes downloads work from one complete, fresh listing.
            case List:
                listing.clear();
                cursor = null;
                call = new DropboxCall();
                calling = true;
                call.execute();
                break;

            // These phases share one path because DropboxCall reads what to do from phase and the
            // maps in onPreExecute.
            case More:
            case File:
            case Save:
                call = new DropboxCall();
                calling = true;
                call.execute();
                break;

            // The long-poll runs on the thread pool, since AsyncTask.execute uses a serial
            // executor and a long-poll can block for a long time. It does not set calling, so an
            // edit can start a List or Save while the poll is still pending; polling alone stops a
            // second poll.
            case Poll:
                if (working) {
                    if (!polling) {
                        call = new DropboxCall();
                        polling = true;
                        call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                else {
                    // Nothing is scheduled in Idle; a start command or favorite change wakes the
                    // cycle.
                    phase = SyncPhase.Idle;
                    }
                break;

            case Wait:
                // Waits the server's backoff or 60000 ms; for example, a long-poll backoff of 30 s
                // gives 30000.
                timer = new CountDownTimer(backoff > 0 ? backoff : 60000, 300000) {
                    public void onTick(long millis) {
                        // A timer whose phase has moved off Wait drops itself.
                        if (timer == this && phase != SyncPhase.Wait) {
                            timer = null;
                            cancel();
                            }
                        }

                    public void onFinish() {
                        // Ignores a timer that execute() has already replaced or cleared.
                        if (timer == this) {
                            timer = null;

                            if (phase == SyncPhase.Wait) {
                                // After the wait, a non-working service goes Idle, a missing
                                // cursor (cleared by the error handlers) forces a full List, and
                                // otherwise long-polling resumes from the cursor.
                                phase = !working ? SyncPhase.Idle :
                                    cursor == null || cursor.length() == 0 ? SyncPhase.List : SyncPhase.Poll;
                                execute();
                                }
                            }
                        }
                    };
                timer.start();

                // The server's backoff applies to one wait only.
                backoff = 0;
                break;
            }
        }


// AsyncTask already runs things on background threads.

    private class DropboxCall extends AsyncTask<Void,Void,Object> {
        private SyncPhase sync;
        private String name, path, data;

        protected void onPreExecute() {
            sync = phase;
            switch (sync) {
                case More:
                case Poll:
                    data = cursor;
                    break;

                case File:
                    // Takes whichever entry the HashMap yields first; execute() only reaches File
                    // with a non-empty listing.
                    FileMetadata meta = listing.values().iterator().next();
                    name = meta.getName();
                    path = meta.getPathLower();
                    break;

                case Save:
                    // The value is captured now, so a later edit to local does not change what is
                    // uploaded; saveResult compares against it.
                    name = local.keySet().iterator().next();
                    path = "/" + name;
                    data = local.get(name);
                    break;
                }
            }

        protected Object doInBackground(Void... args) {
            Object result;

            try {
                switch (sync) {

                    case List:
                        // Lists the root folder, without recursion.
                        result = dropbox.files().listFolder("");
                        break;

                    case More:
                        result = dropbox.files().listFolderContinue(data);
                        break;

                    case File:
                        DbxDownloader<FileMetadata> down;
                        ByteArrayOutputStream dest;

                        down = dropbox.files().download(path);
                        dest = new ByteArrayOutputStream();
                        down.download(dest);
                        // ByteArrayOutputStream.toString and String.getBytes below use the
                        // platform default charset for notes text.
                        data = dest.toString();
                        result = down.getResult();
                        break;

                    case Save:
                        UploadUploader up;

                        // OVERWRITE replaces the remote file whatever its current rev.
                        up = dropbox.files().uploadBuilder(path).withMode(WriteMode.OVERWRITE).start();
                        result = up.uploadAndFinish(new ByteArrayInputStream(data.getBytes()));
                        break;

                    case Poll:
                        result = dropbox.files().listFolderLongpoll(data);
                        break;

                    default:
                        result = null;
                        break;
                    }
                }

            catch (Throwable e) {
                result = e;
                }

            return result;
            }

        protected void onPostExecute(Object result) {

            // Null comes only from a phase with no network step.
            if (result == null) {
                failError(null);
                }
            else if (result instanceof ListFolderResult) {
                listResult((ListFolderResult)result);
                }
            else if (result instanceof ListFolderErrorException) {
                listError(((ListFolderErrorException)result).errorValue);
                }
            else if (result instanceof ListFolderContinueErrorException) {
                moreError(((ListFolderContinueErrorException)result).errorValue);
                }
            else if (result instanceof ListFolderLongpollResult) {
                pollResult((ListFolderLongpollResult)result);
                }
            else if (result instanceof ListFolderLongpollErrorException) {
                pollError(((ListFolderLongpollErrorException)result).errorValue);
                }
            else if (result instanceof FileMetadata) {
                if (sync == SyncPhase.File) {
                    fileResult((FileMetadata)result, name, data);
                    }
                else if (sync == SyncPhase.Save) {
                    saveResult((FileMetadata)result, name, data);
                    }
                else {
                    // unexpected result for this phase
                    failError(null);
                    }
                }
            else if (result instanceof DownloadErrorException) {
                fileError(((DownloadErrorException)result).errorValue, name);
                }
            else if (result instanceof UploadErrorException) {
                saveError(((UploadErrorException)result).errorValue, name);
                }
            else if (result instanceof Throwable) {
                failError((Throwable)result);
                }
            else {
                // unexpected result type
                failError(null);
                }
            }
        }

    /**
     * Queues only files whose names parse to an existing item and whose rev differs from saved.
     * For example, with saved "drugs-notes-4.txt" at rev "a1", an entry with rev "a1" is skipped
     * and one with "b2" is queued. listing grows across More pages because only List clears it.
     */
    private void listResult(ListFolderResult details) {
        FileMetadata meta;
        String name, have, want;

        calling = false;

        for (Metadata entry : details.getEntries()) {
            if (entry instanceof FileMetadata) {
                meta = (FileMetadata)entry;
                name = meta.getName();

                if (name != null && parse(name) != null) {
                    have = saved.get(name);
                    want = meta.getRev();
                    // Null-safe equality, so a file never saved is always queued.
                    if (!(have == null ? want == null : have.equals(want))) {
                        listing.put(name, meta);
                        }
                    }
                }
            }

        // Kept for the next More page and later for the long-poll.
        cursor = details.getCursor();

        if (details.getHasMore()) {
            phase = SyncPhase.More;
            }
        else if (!listing.isEmpty()) {
            phase = SyncPhase.File;
            }
        else if (!local.isEmpty()) {
            phase = SyncPhase.Save;
            }
        else {
            phase = SyncPhase.Poll;
            }
        execute();
        }

    /**
     * Path errors stop the service; other errors wait, and because the cursor is cleared the timer
     * then returns to a full List.
     */
    private void listError(ListFolderError error) {
        calling = false;
        phase = error.isPath() ? SyncPhase.None : SyncPhase.Wait;
        listing.clear();
        cursor = null;
        execute();
        }

    private void moreError(ListFolderContinueError error) {
        calling = false;
        phase = error.isPath() ? SyncPhase.None : SyncPhase.Wait;
        listing.clear();
        cursor = null;
        execute();
        }


    /**
     * Applies one download. The name must match the returned metadata. Dropping the name from
     * local as well means the remote value wins over a pending local edit to the same file.
     * Recording the rev stops the next listing from fetching it again. A favorite is true only for
     * the exact text "1"; notes are passed through as downloaded.
     */
    private void fileResult(FileMetadata details, String name, String data) {
        ParseResult parse;

        calling = false;

        if (name != null && name.equals(details.getName())) {
            listing.remove(name);
            local.remove(name);

            parse = parse(name);
            if (parse != null) {
                saved.put(name, details.getRev());

                if ("favorite".equals(parse.field)) {
                    parse.table.syncKey(parse.key, "1".equals(data));
                    }
                else if ("notes".equals(parse.field)) {
                    parse.table.syncKey(parse.key, data);
                    }
                }

            if (!listing.isEmpty()) {
                phase = SyncPhase.File;
                }
            else if (!local.isEmpty()) {
                phase = SyncPhase.Save;
                }
            else {
                phase = SyncPhase.Poll;
                }
            execute();
            }
        else {
            // really bad stuff
            failError(null);
            }
        }

    /**
     * A file that vanished or is not a file is dropped and the phase stays File, so the next entry
     * is tried, or Save once listing is empty. Other lookup errors stop the service, and non-path
     * errors wait. Leaving File clears listing and cursor, so the cycle starts over with a full
     * List.
     */
    private void fileError(DownloadError error, String name) {

        calling = false;
        if (error.isPath()) {
            LookupError value = error.getPathValue();
            if (value.isNotFound() || value.isNotFile()) {
                listing.remove(name);
                local.remove(name);
                // slightly kludgy
                }
            else {
                phase = SyncPhase.None;
                }
            }
        else {
            phase = SyncPhase.Wait;
            }

        if (phase != SyncPhase.File) {
            listing.clear();
            cursor = null;
            }

        execute();
        }

    /**
     * The phase stays Save. execute() moves on to Poll once local is empty. A value changed while
     * it was uploading stays in local and is uploaded next.
     */
    private void saveResult(FileMetadata details, String name, String data) {

        calling = false;
        if (name != null && name.equals(details.getName())) {
            if (data.equals(local.get(name))) {
                local.remove(name);
                }

            // Recording our own upload's rev keeps the next listing from downloading the same file
            // back.
            String rev = details.getRev();
            if (rev != null) {
                saved.put(name, rev);
                }
            else {
                saved.remove(name);
                // sad kludge
                }
            execute();
            }

        else {
            // really bad stuff
            failError(null);
            }
        }

    /**
     * A path error drops the value unsent. Other errors keep it in local and wait; with a cursor
     * the timer returns to Poll, which goes on to Save while local is not empty.
     */
    private void saveError(UploadError error, String name) {
        calling = false;
        if (error.isPath()) {
            local.remove(name);
            // more sad kludgery
            }
        else {
            phase = SyncPhase.Wait;
            }
        execute();
        }

    /**
     * Results that arrive after the phase has left Poll are ignored. Changes resume listing from
     * the stored cursor. With nothing to do and a server backoff, it waits backoff seconds times
     * 1000, so 5 gives 5000 ms. Otherwise the phase stays Poll and execute() starts the next
     * long-poll, or turns Poll into Idle when not working.
     */
    private void pollResult(ListFolderLongpollResult result) {

        polling = false;
        if (phase == SyncPhase.Poll) {
            if (result.getChanges()) {
                phase = SyncPhase.More;
                }

            else if (!listing.isEmpty()) {
                phase = SyncPhase.File;
                }

            else if (!local.isEmpty()) {
                phase = SyncPhase.Save;
                }

            else if (working) {
                long wait = result.getBackoff() != null ? result.getBackoff() : 0;
                if (wait > 0) {
                    backoff = wait * 1000;
                    phase = SyncPhase.Wait;
                    }
                }

            execute();
            }
        }

    /**
     * RESET means the cursor is no longer usable, so listing starts over; any other error waits
     * and then resumes from the cursor.
     */
    private void pollError(ListFolderLongpollError error) {
        polling = false;
        if (phase == SyncPhase.Poll) {
            if (error == ListFolderLongpollError.RESET) {
                phase = SyncPhase.List;
                }

            else {
                phase = SyncPhase.Wait;
                }
            execute();
            }
        }

    /**
     * Any unexpected result or exception ends the sync: None detaches the listeners and stops the
     * service until the next start intent.
     */
    private void failError(Throwable err) {
        polling = false;
        calling = false;
        phase = SyncPhase.None;
        execute();
        }
    }
