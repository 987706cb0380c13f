/*
 * Keeps a process-wide cache of favorite folders, loaded from FavoritesDataHelper when the
 * singleton is built, and hands out FavoritesDataClient objects that do every change on a cached
 * thread pool. Each task first asks the helper to persist the change, then updates the cached
 * folder list or a folder's channel list on success, then reports the outcome to that client's
 * listener with one of the ACTION_ codes. The shared folder list is guarded by locking on the list
 * itself, and readers get copies. Listener callbacks run on pool threads. DataTransaction batches
 * several channel adds into one helper transaction that is committed on the pool.
 */
package com.mm.dss.favorites.data;

import com.mm.dss.application.DssApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoritesDataService {

    /**
     * Action codes passed to onActionListener, so one listener can tell which operation finished
     * or failed.
     */
    public static final int ACTION_ADD_FOLDER = 1;
    public static final int ACTION_CHANGE_FOLDER_NAME = 2;
    public static final int ACTION_DELETE_FOLDER = 3;
    public static final int ACTION_ADD_CHANNEL = 4;
    public static final int ACTION_ADD_CHANNELS = 5;
    public static final int ACTION_DELETE_CHANNEL = 6;
    /**
     * Both callbacks are invoked from executor threads, not from the thread that started the
     * action.
     */
    public interface onActionListener {
        void onActionFailed(int action);
        void onActionDone(int action);
    }

    private static FavoritesDataService instance = null;
    /**
     * Synchronized so that concurrent first calls build only one instance, whose constructor loads
     * folders from storage.
     */
    public static synchronized FavoritesDataService getInstance() {
        if (instance == null) {
            instance = new FavoritesDataService();
        }
        return instance;
    }

    /**
     * Empties the cached folder list under its lock and drops the instance, so the next
     * getInstance builds a new service and rereads folders through init. Clients created before
     * this call keep referring to the old instance and its emptied list.
     */
    public static synchronized void clearInstance() {
        if (instance != null) {
            synchronized (instance.favoritesFolders) {
                instance.favoritesFolders.clear();
            }
            instance = null;
        }
    }

    /**
     * Shared cache of folders; the client's tasks and readers lock on this list itself before
     * touching it.
     */
    private List<FavoritesFolder> favoritesFolders = new ArrayList<>();
    private FavoritesDataHelper dataHelper = null;
    private ExecutorService executorService = null;

    private FavoritesDataService() {
        dataHelper = new FavoritesDataHelper(DssApplication.get().getApplicationContext());
        // A cached pool can give each submitted task its own thread, so several actions from one
        // client may run at the same time and finish in any order.
        executorService = Executors.newCachedThreadPool();
        init();
    }

    public void init() {
        // Appends whatever the helper returns to the cache; it runs from the constructor before
        // any client exists.
        favoritesFolders.addAll(dataHelper.getFolders());
    }

    /**
     * Every client shares this service's folder cache and executor but keeps its own listener.
     */
    public FavoritesDataClient createFavoritesDataClient() {
        return new FavoritesDataClient();
    }

    public void Test() {
        dataHelper.Test();
    }

    public String TestInfo() { return dataHelper.TestInfo(); }

    public class FavoritesDataClient {
        /**
         * Weak reference, so the client does not keep its listener alive; once the listener is
         * collected, results are dropped without notice.
         */
        WeakReference<onActionListener> actionListenerReference = null;

        public void setActionListener(onActionListener listener) {
            actionListenerReference = new WeakReference<>(listener);
        }

        /**
         * Runs on the pool thread that finished the task; it does nothing if no listener was set
         * or the listener has been collected.
         */
        private void onActionDone(final int action) {
            if (actionListenerReference != null) {
                onActionListener listener = actionListenerReference.get();
                if (listener != null) {
                    listener.onActionDone(action);
                }
            }
        }

        private void onActionFailed(final int action) {
            if (actionListenerReference != null) {
                onActionListener listener = actionListenerReference.get();
                if (listener != null) {
                    listener.onActionFailed(action);
                }
            }
        }

        /**
         * Persists first: the folder joins the cache only when the helper returns it, and a null
         * result reports ACTION_ADD_FOLDER as failed. Duplicate names are not checked here.
         */
        public void addFolder(final String folderName) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    FavoritesFolder folder = getDataHelper().addFolder(folderName);
                    if (folder != null) {
                        synchronized (favoritesFolders) {
                            favoritesFolders.add(folder);
                        }
                        onActionDone(ACTION_ADD_FOLDER);
                    } else {
                        onActionFailed(ACTION_ADD_FOLDER);
                    }
                }
            });
        }

        /**
         * Resolves the name to the first cached folder with that name; a missing folder or a
         * refused storage delete reports failure, and the folder leaves the cache only after
         * storage succeeds.
         */
        public void deleteFolder(final String folderName) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    FavoritesFolder folder = getFolder(folderName);
                    if (folder == null || !getDataHelper().deleteFolder(folder)) {
                        onActionFailed(ACTION_DELETE_FOLDER);
                        return;
                    }

                    synchronized (favoritesFolders) {
                        favoritesFolders.remove(folder);
                    }

                    onActionDone(ACTION_DELETE_FOLDER);
                }
            });
        }

        /**
         * Unlike the name-based overload, this skips the cache lookup and also empties the
         * folder's in-memory channel list before removing it from the cache.
         */
        public void deleteFolder(final FavoritesFolder favoritesFolder) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (getDataHelper().deleteFolder(favoritesFolder)) {
                        favoritesFolder.clear();
                        synchronized (favoritesFolders) {
                            favoritesFolders.remove(favoritesFolder);
                        }
                        onActionDone(ACTION_DELETE_FOLDER);
                    } else {
                        onActionFailed(ACTION_DELETE_FOLDER);
                    }
                }
            });
        }

        /**
         * Resolves the folder by its old name in the cache and leaves the rename to the helper; if
         * either step fails, ACTION_CHANGE_FOLDER_NAME is reported as failed.
         */
        public void changeFolderName(final String oldFolderName, final String newFolderName) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    FavoritesFolder folder = getFolder(oldFolderName);
                    if (folder == null || !getDataHelper().changeFolderName(folder, newFolderName)) {
                        onActionFailed(ACTION_CHANGE_FOLDER_NAME);
                        return;
                    }
                    onActionDone(ACTION_CHANGE_FOLDER_NAME);
                }
            });
        }

        public void addChannel(final String folderName,
                               final String channelId,
                               final String channelName,
                               final String parentName) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    FavoritesFolder favoritesFolder = getFolder(folderName);
                    if (favoritesFolder == null) {
                        onActionFailed(ACTION_ADD_CHANNEL);
                        return;
                    }

                    // A channel id already in the folder fails rather than being added twice;
                    // the folder's lock keeps two adds of one id from both passing the check.
                    synchronized (favoritesFolder) {
                        if (isChannelExistedInFolder(favoritesFolder, channelId)) {
                            onActionFailed(ACTION_ADD_CHANNEL);
                            return;
                        }

                        // The storage write happens inside the folder lock, so the duplicate
                        // check, the write and the in-memory insert act as one step for each
                        // folder. A null result means nothing was stored.
                        FavoritesChannel favoritesChannel = dataHelper.addChannel(
                                favoritesFolder,
                                channelId,
                                channelName,
                                parentName);

                        if (favoritesChannel != null) {
                            // Inserted in channel-index order by FavoritesFolder.addChannel.
                            favoritesFolder.addChannel(favoritesChannel);
                            onActionDone(ACTION_ADD_CHANNEL);
                        } else {
                            onActionFailed(ACTION_ADD_CHANNEL);
                        }
                    }
                }
            });
        }

        /**
         * Finds the channel by id in a copy of the folder's channels and passes it to
         * deleteChannel(FavoritesChannel), which queues a second task that reports done or failed.
         * This task itself reports only the folder-not-found or id-not-found failure.
         */
        public void deleteChannel(final String folderName, final String channelId) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    FavoritesFolder folder = getFolder(folderName);
                    if (folder != null) {
                        for (FavoritesChannel favoritesChannel : folder.getChannels()) {
                            if (favoritesChannel.getChannelId().equals(channelId)) {
                                deleteChannel(favoritesChannel);
                                return;
                            }
                        }
                    }
                    onActionFailed(ACTION_DELETE_CHANNEL);
                }
            });
        }

        public void deleteChannel(final FavoritesChannel favoritesChannel) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The reported outcome depends only on the helper's boolean result.
                    if (getDataHelper().deleteChannel(favoritesChannel)) {
                        onActionDone(ACTION_DELETE_CHANNEL);
                    } else {
                        onActionFailed(ACTION_DELETE_CHANNEL);
                    }
                }
            });
        }

        /**
         * Returns a new list, so callers can iterate while tasks change the cache; the
         * FavoritesFolder objects in it are the shared ones.
         */
        public List<FavoritesFolder> getFolders() {
            List<FavoritesFolder> folders = new ArrayList<>();
            synchronized (favoritesFolders) {
                folders.addAll(favoritesFolders);
            }
            return folders;
        }

        public List<String> getFolderNames() {
            List<String> folderNames = new ArrayList<>();
            synchronized (favoritesFolders) {
                for (FavoritesFolder folder : favoritesFolders) {
                    folderNames.add(folder.getFolderName());
                }
            }
            return folderNames;
        }

        /**
         * Linear scan using case-sensitive equals that returns the first match; a null or unknown
         * name gives null.
         */
        public FavoritesFolder getFolder(final String folderName) {
            FavoritesFolder folder = null;

            synchronized (favoritesFolders) {
                for  (FavoritesFolder elem : favoritesFolders) {
                    if (elem.getFolderName().equals(folderName)) {
                        folder = elem;
                        break;
                    }
                }
            }

            return folder;
        }

        /**
         * Scans a snapshot from getChannels, so the answer can go stale unless the caller holds
         * the folder lock, as addChannel does.
         */
        public boolean isChannelExistedInFolder(FavoritesFolder favoritesFolder, String channelId) {
            boolean isExisted = false;
            List<FavoritesChannel> favoritesChannels = favoritesFolder.getChannels();
            for (final FavoritesChannel favoritesChannel : favoritesChannels) {
                if (favoritesChannel.getChannelId().equals(channelId)) {
                    isExisted = true;
                    break;
                }
            }

            return isExisted;
        }

        /**
         * Remembers which folder and id each queued add targets, so that after a commit the stored
         * channel can be read back into the cache.
         */
        private class ChannelTransactionInfo {
            FavoritesFolder favoritesFolder;
            String channelId;

            ChannelTransactionInfo(FavoritesFolder favoritesFolder, String channelId) {
                this.favoritesFolder = favoritesFolder;
                this.channelId = channelId;
            }

            public String getChannelId() {
                return channelId;
            }

            public FavoritesFolder getFolder() {
                return favoritesFolder;
            }

        }

        /**
         * Queues channel adds into one helper transaction opened at construction; nothing reaches
         * the cache until commit succeeds. Use it in this order: beginTransaction, addChannel any
         * number of times, then commit.
         */
        public class DataTransaction {
            FavoritesDataHelper.DataTransaction dataTransaction = null;
            List<ChannelTransactionInfo> channelTransactionInfos = new ArrayList<>();

            DataTransaction() {
                dataTransaction = dataHelper.beginDataTransaction();
            }

            public void addChannel(final String folderName,
                                   final String channelId,
                                   final String channelName,
                                   final String parentName) {
                // An unknown name gives a null folder; it is still passed to the helper
                // transaction and recorded, and the commit step skips it when filling the cache.
                FavoritesFolder favoritesFolder = getFolder(folderName);
                dataTransaction.addChannel(
                        favoritesFolder,
                        channelId,
                        channelName,
                        parentName);

                channelTransactionInfos.add(new ChannelTransactionInfo(favoritesFolder, channelId));
            }

            /**
             * Commits asynchronously. With no queued adds, nothing is committed and no listener
             * callback fires.
             */
            public void commit() {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!channelTransactionInfos.isEmpty()) {
                            commitAddChannelTransaction();
                        }
                    }
                });
            }

            /**
             * On success each channel is read back from storage by folder and id and inserted in
             * index order. Ids the helper cannot return are skipped, and ACTION_ADD_CHANNELS is
             * still reported as done.
             */
            private void commitAddChannelTransaction() {
                if (dataTransaction.commit()) {
                    for (ChannelTransactionInfo channelTransactionInfo : channelTransactionInfos) {
                        FavoritesFolder favoritesFolder = channelTransactionInfo.getFolder();
                        String channelId = channelTransactionInfo.getChannelId();
                        if (favoritesFolder != null) {
                            FavoritesChannel favoritesChannel = dataHelper.getChannel(
                                    favoritesFolder,
                                    channelId
                            );
                            if (favoritesChannel != null) {
                                favoritesFolder.addChannel(favoritesChannel);
                            }
                        }
                    }
                    onActionDone(ACTION_ADD_CHANNELS);
                } else {
                    onActionFailed(ACTION_ADD_CHANNELS);
                }
            }
        }

        public DataTransaction beginTransaction() {
            return new DataTransaction();
        }
    }

    /**
     * Synchronized on the service instance, so reads of the helper through this getter are
     * serialized with one another.
     */
    private synchronized FavoritesDataHelper getDataHelper() {
        return dataHelper;
    }
}
