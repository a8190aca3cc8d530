/*
 * Drives a list of downloadable dictionary and voice packs: each row is drawn from its item's
 * status code, and row buttons start, cancel, install, delete or share a pack. A download stores
 * the pack's slices and mirror addresses through DownloadDao, pairs them up and queues the slices
 * on a DownloadManager kept in the application's shared map. Progress, pause, error and completion
 * arrive as "digital.dict.loadnumber" broadcasts. NumberReciver maps them back to rows through the
 * url and taskId maps that getView fills. The context must be a NewOffLineDownActivity, and
 * release should be called when the list is gone, because the constructor registers the receiver.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DatabaseHelper;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.dictionary.VoicePackManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class NewCiKuListAdapter extends BaseAdapter implements
        View.OnClickListener {
    Context context;
    String storagePath;
    public int downloadMode;
    /**
     * The rows' CiKuItem objects; getView and loadStoredStatus cast each element to CiKuItem.
     */
    private List items;
    /**
     * Maps the autoboxed taskId to the item last bound with it, so items sharing a taskId
     * overwrite each other. onClick resolves clicked rows through this map, so a row must have
     * been bound by getView first.
     */
    HashMap itemsById = new HashMap();
    /**
     * Maps an item's url to the item last bound with it; NumberReciver finds the target row of a
     * broadcast here.
     */
    HashMap itemsByUrl = new HashMap();
    String logTag = "downStatus";
    /**
     * Maps url to the ProgressBar of a row drawn with status 1, so broadcasts can update a bar
     * directly without a full redraw; entries are dropped on pause, completion and delete.
     */
    Map progressBars = new HashMap();
    /**
     * Maps url to the percent TextView paired with the bar in progressBars; both are added and
     * removed together.
     */
    Map progressTexts = new HashMap();
    /**
     * Maps url to the row's R.id.downloadBtn button, refreshed on every bind.
     */
    private Map downloadButtons = new HashMap();
    File pendingFile = null;
    /**
     * Receives message 3 with the clicked item when onClick installs a type other than .fdict,
     * .dict or .audio.
     */
    final Handler handler = new DownloadHandler(this);

    /**
     * Registered in the constructor and unregistered only by release.
     */
    NumberReciver numberReceiver;
    
    /**
     * The application-wide map of active DownloadManager instances, keyed by dictName. The
     * download click only proceeds while this map is empty, so at most one pack downloads at a
     * time.
     */
    Map downloadManagers;

    /**
     * The index in an item's dsdList of the next address to fall back to when one fails.
     */
    int downloadIndex = 0;

    /**
     * The md5 of the package list; an installed package keeps it under its dict name.
     */
    String cmd5 = AppPreferences.getInstance().getCikuMd5();

    /**
     * Stored .fdict statuses are restored before the first getView, so the first draw already
     * shows them. The receiver is registered against the passed context, which must stay the same
     * until release.
     */
    public NewCiKuListAdapter(Context context, List atlasBeans) {
        this.context = context;
        this.items = atlasBeans;
        loadStoredStatus(this.items);

        storagePath = DatabaseHelper.getStoragePath();

        IntentFilter i = new IntentFilter();
        i.addAction("digital.dict.loadnumber");
        numberReceiver = new NumberReciver(this);
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app, which is where dispatchDownloads sends its own.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(numberReceiver, i,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(numberReceiver, i);
        }
        
        // The adapter keeps a reference to the application's map object. startDownload adds to it
        // and dispatchDownloads removes from it, and each then hands it back with setCacheMap.
        downloadManagers = DigitizeApplication.getInstance()
                .getCacheMap();
    }

    // Builds a chooser for the first installed Bluetooth share target, or null if there is none.
    private Intent createBluetoothChooser(File sourceFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfos.isEmpty()) {
            List shareIntents = new ArrayList();
            for (ResolveInfo resInfo : resInfos) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                ActivityInfo activity = resInfo.activityInfo;
                // The match is a plain substring test on the package or activity name. The break
                // keeps only the first match, so the chooser below never holds more than one
                // target.
                if (activity.packageName.contains("bluetooth")
                        || activity.name.contains("bluetooth")) {
                    // A content URI of the app's file provider, with read access granted: a
                    // file URI leaving the app throws from Android 7 on.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider", sourceFile));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setPackage(activity.packageName);
                    shareIntents.add(shareIntent);
                    break;
                }
            }
            if (shareIntents.size() > 0) {
                return Intent.createChooser((Intent) shareIntents.get(0),
                        "Select app to share");
            }
        }
        return null;
    }

    /**
     * Parses the pack description JSON: a "slices" object whose entries each give name, length,
     * pos, ppos, crc and md5, the whole file's "length" and "md5", and a "mirrors" object of
     * entries with optional "url". It stores both lists, then dispatches at once. The result is 1
     * only if every step, including dispatch, finishes without throwing; any exception leaves 0,
     * and steps already done are not undone.
     */
    final Integer parseServerResponse(String jsonStr, DownloadItem atlasBean,
            DownloadManager downloader) {
        Integer flag = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);

            JSONObject slices = json.getJSONObject("slices");
            long fileLength = json.getLong("length");
            String fileMd5 = json.getString("md5");
            Iterator ittr = slices.keys();
            ArrayList sliceBeans = new ArrayList();
            while (ittr.hasNext()) {
                Object key = ittr.next();
                // Keys arrive from the iterator as Object; the empty-string concatenation turns
                // each into the String that getJSONObject needs.
                JSONObject element = slices.getJSONObject("" + key);
                DownloadItem sliceBean = new DownloadItem();
                // Every slice starts with nothing downloaded and copies the pack's id, name,
                // extension and source address from atlasBean.
                sliceBean.completeSize = 0;
                sliceBean.packId = atlasBean.packId;
                sliceBean.packageName = atlasBean.packageName;
                sliceBean.extension = atlasBean.extension;
                sliceBean.sourceUrl = atlasBean.sourceUrl;
                sliceBean.fileName = element.getString("name");
                // getInt and getString throw when a field is missing or of the wrong type, which
                // abandons the whole parse and returns 0.
                sliceBean.sliceLength = element.getInt("length");
                sliceBean.filePosition = element.getInt("pos");
                sliceBean.serverPosition = element.getInt("ppos");
                sliceBean.crc = element.getString("crc");
                sliceBean.md5 = element.getString("md5");
                // The whole file's length and md5 are copied onto every slice, so any single slice
                // row carries them.
                sliceBean.fileLength = fileLength;
                sliceBean.fileMd5 = fileMd5;
                AppLog.logInfo("downURL==", "" + sliceBean.sourceUrl);
                sliceBeans.add(sliceBean);
            }
            DownloadDao.saveSlices(sliceBeans);

            JSONObject mirrors = json.getJSONObject("mirrors");
            ittr = mirrors.keys();
            ArrayList fileInfos = new ArrayList();
            while (ittr.hasNext()) {
                Object key = ittr.next();
                JSONObject element = mirrors.getJSONObject("" + key);
                DictFileInfo fileInfo = new DictFileInfo();
                // A mirror without a "url" field is skipped rather than stored with an empty name.
                if (element.has("url")) {
                    fileInfo.name = element.getString("url");
                    // The checksum field carries the pack id instead of a checksum.
                    fileInfo.checksum = atlasBean.packId;
                    fileInfo.size = 0;
                    fileInfos.add(fileInfo);
                }
            }
            DownloadDao.saveMirrors(fileInfos);

            // Dispatch runs only after both saves, because dispatchDownloads reads slices and
            // mirrors back from DownloadDao rather than using these lists.
            dispatchDownloads(atlasBean, downloader);
            flag = 1;
        } catch (Exception e) {
            e.toString();
        }
        return flag;
    }

    /**
     * The row is switched to status 1 and redrawn before any work starts. The new manager is put
     * into the shared map under dictName, which blocks further download clicks until it is
     * removed.
     */
    void startDownload(DigitizeApplication appInstance, CiKuItem item) {
        AppLog.logInfo("HasTask", "======" + appInstance.isSessionChecking());
        item.status = "1";
        notifyDataSetChanged();

        // Sets the busy flag that onClick checks before any new download; dispatchDownloads clears
        // it when it finds nothing to queue.
        appInstance.setSessionChecking(true);

        DownloadManager downloader = new DownloadManager(context);
        
        downloadManagers.put(item.dictName,
                downloader);
        // The map is written back to the application after the put, so later reads of getCacheMap
        // see the new entry.
        DigitizeApplication.getInstance().setCacheMap(downloadManagers);

        DownloadItem atlasBean = new DownloadItem();
        // Pack id and package name both take dictName, the same key used in the map above; this is
        // why dispatchDownloads can remove the entry by packageName.
        atlasBean.packId = item.dictName;
        atlasBean.packageName = item.dictName;
        atlasBean.extension = item.extension;
        // selectedUrl was set from the first dsdList entry by the download click.
        atlasBean.dsdUrl = item.selectedUrl;
        atlasBean.sourceUrl = item.url;
        if (downloader.executor != null && downloader.isStopped() == false) {
            downloader.stop();
            return;
        }
        // The manager is started before anything is queued, whether the slices are already stored
        // or come from the check task.
        downloader.start();

        // Stored slices resume at once; otherwise DownloadCheckTask fetches and stores them first.
        if (DownloadDao.hasSlices(atlasBean.packId)) {
            dispatchDownloads(atlasBean, downloader);

        } else {
            DownloadCheckTask task = new DownloadCheckTask(this, atlasBean,
                    downloader, item);
            task.execute();
        }
    }

    /**
     * Reads the stored mirrors, passes them through SortedSampler.sortAndTrim, then fetches the
     * stored slices and pairs slice i with mirror i. Each slice's address is the mirror name plus
     * the slice file name; for example, mirror "m/" and file "s1" give "m/s1". Only pairs where
     * both parts are non-empty are marked and queued.
     */
    private void dispatchDownloads(DownloadItem atlasBean,
            DownloadManager downloader) {
        ArrayList sliceSources = new ArrayList();
        List mirrorBeans = DownloadDao.getMirrors(atlasBean.packId);
        List mirrors = SortedSampler.sortAndTrim(mirrorBeans);
        if (mirrors != null && mirrors.size() > 0) {
            // The second argument is the mirror count. The loop below indexes mirrors with the
            // slice index, so it needs this call to return no more slices than there are mirrors.
            List sliceBeans = DownloadDao.getSlices(atlasBean.packId,
                    mirrors.size());
            if (sliceBeans != null && sliceBeans.size() > 0) {
                for (int i = 0; i < sliceBeans.size(); i++) {
                    DownloadItem sliceBean = (DownloadItem) sliceBeans.get(i);
                    DictFileInfo mirror = (DictFileInfo) mirrors.get(i);
                    // The address is assigned before the check below. A slice that fails the check
                    // keeps this value but is neither marked nor queued.
                    sliceBean.downloadUrl = mirror.name
                            + ((DownloadItem) sliceBeans.get(i)).fileName;
                    if (mirror.name != null && mirror.name.length() > 0
                            && ((DownloadItem) sliceBeans.get(i)).fileName != null
                            && ((DownloadItem) sliceBeans.get(i)).fileName
                                    .length() > 0) {
                        // Each queued slice is marked with state 2 in the store before the batch
                        // is handed to the manager.
                        DownloadDao.updateSliceState(sliceBean.sliceId,
                                sliceBean.fileName, 2, sliceBean.packId);
                        sliceSources.add(sliceBean);
                    }
                }
            }
        }
        if (sliceSources.size() > 0) {
            // All qualifying slices are handed over in one call.
            downloader.enqueue(sliceSources);
        }else{
            // If nothing qualified (no mirrors, no slices or none usable), the pack leaves the
            // shared map, the busy flag is cleared and the row is paused. Otherwise the map-size
            // and busy checks in onClick would refuse every later download.
            downloadManagers.remove(atlasBean.packageName);
            DigitizeApplication.getInstance().setCacheMap(downloadManagers);
            DigitizeApplication.getInstance().setSessionChecking(false);
            // The id 3 broadcast goes to NumberReciver, which sets status 3 only if a progress bar
            // and text are still registered for this url; it redraws the list either way.
            context.sendBroadcast(new Intent("digital.dict.loadnumber").putExtra("id", 3)
                    .putExtra("url", atlasBean.sourceUrl));
        }
        AppLog.logInfo(logTag, "" + sliceSources.size());
    }

    /**
     * Shows the progress bar scaled 0 to 100 with the percent beside it, e.g. progress 42 gives
     * "42%", and the item's dataSize under it; rows with status 1, 3 and 14 use it.
     */
    private static void bindProgress(ViewHolder viewHolder, CiKuItem item) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.sizeText.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setMax(100);
        viewHolder.progressBar.setProgress(item.progress);
        viewHolder.sizeText.setText(item.progress + "%");
        viewHolder.statusText.setVisibility(View.VISIBLE);
        viewHolder.statusText.setText(item.dataSize);

    }

    /**
     * Only .fdict items restore their status from preferences. The key is dictName plus extension,
     * e.g. "abc" and ".fdict" give "abc.fdict", with "0" as the default. The install and download
     * clicks write "9" and "7" under the same key. Other types keep the status they were built
     * with.
     */
    private static void loadStoredStatus(List items) {
        for (Object objItem : items) {
            CiKuItem item = (CiKuItem) objItem;
            // The comparison is written with the literal first, so an item with a null extension
            // is skipped instead of throwing.
            if (".fdict".equals(item.extension)) {
                AppPreferences pre = AppPreferences.getInstance();
                item.status = pre.getStringPref(
                        item.dictName + item.extension, "0");
            }
        }

    }

    /**
     * Unregisters the receiver registered in the constructor; call it once, when the host is
     * finished with the list.
     */
    public final void release() {
        if (numberReceiver != null && context != null)
            context.unregisterReceiver(numberReceiver);
    }

    public final int getCount() {
        // A null list counts as zero rows.
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int i) {
        // With a null or empty list this returns a new placeholder Object instead of throwing;
        // otherwise the position is used unchecked.
        return this.items != null && this.items.size() > 0 ? this.items.get(i)
                : new Object();
    }

    public final long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    /**
     * Binds one row. With a null or empty list the given view is returned untouched, which may be
     * null. A new row inflates ciku_item once and keeps its views in a ViewHolder on the view's
     * tag, and a recycled row reuses them. Each bind retags the buttons with the current item,
     * re-registers the item in the lookup maps and sets the visible controls from the status code.
     */
    public final View getView(final int position, View view, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        if (this.items != null && this.items.size() > 0) {
            if (view == null) {
                viewHolder = new ViewHolder(this);
                view = View.inflate(this.context, R.layout.ciku_item, null);
                viewHolder.titleText = (TextView) view
                        .findViewById(R.id.ciku_name);
                
                viewHolder.summaryText = (TextView) view
                        .findViewById(R.id.instrument);
                viewHolder.versionText = (TextView) view.findViewById(R.id.state);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.num_progress);
                viewHolder.statusText = (TextView) view.findViewById(R.id.downed_tip);
                viewHolder.percentText = (TextView) view.findViewById(R.id.dataSize);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.sb_progress);
                // The holder names do not follow the layout ids: deleteButton is R.id.downloadBtn,
                // cancelButton is R.id.downPauseBtn and downloadButton is R.id.install, so their
                // clicks arrive in onClick under those ids.
                viewHolder.deleteButton = (ImageButton) view
                        .findViewById(R.id.downloadBtn);
                viewHolder.cancelButton = (ImageButton) view
                        .findViewById(R.id.downPauseBtn);
                viewHolder.downloadButton = (ImageButton) view
                        .findViewById(R.id.install);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.cancle_arrow);
                viewHolder.buttonLayout = (LinearLayout) view
                        .findViewById(R.id.Expand);
                viewHolder.messageText = (TextView) view
                        .findViewById(R.id.tip);
                viewHolder.resultText = (TextView) view
                        .findViewById(R.id.cancle_down_btn);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            CiKuItem item = (CiKuItem) this.items.get(position);
            downloadButtons.put(item.url, viewHolder.deleteButton);

            // The item tag on each clickable view is how onClick and NumberReciver recover the
            // row's item; a recycled view gets retagged with the new item here.
            viewHolder.deleteButton.setTag(item);
            viewHolder.cancelButton.setTag(item);
            viewHolder.downloadButton.setTag(item);
            viewHolder.progressBar.setTag(item);
            viewHolder.buttonLayout.setTag(item);

            // Both branches leave the current item mapped under its taskId; removing first changes
            // nothing but the order of the calls.
            if (itemsById.containsKey(item.taskId)) {
                itemsById.remove(item.taskId);
                itemsById.put(item.taskId, item);
            } else {
                itemsById.put(item.taskId, item);
            }

            itemsByUrl.put(item.url, item);

            viewHolder.titleText.setText(item.title);
            viewHolder.percentText.setText(item.dataSize);

            // A status that is not an integer string throws NumberFormatException here; items
            // start at "0".
            int status = Integer.parseInt(item.status);

            // The file's presence decides below whether an installed row may expand and whether
            // its arrow is shown.
            String filePath = FileManagerTool.resolveDownloadPath(item, false);
            File file = new File(filePath);

            // The row is expanded only at the activity's selectedPosition, and not when the item
            // is installed ("9") while its file is missing.
            if ((((NewOffLineDownActivity) context).selectedPosition == position)
                    && (file.exists() || !item.status.equals("9"))) {
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.cancle_vertical);
            } else {
                viewHolder.buttonLayout.setVisibility(View.GONE);
                viewHolder.iconView
                        .setImageResource(R.drawable.cancle_horizol);
            }

            // Status codes: 1 downloading, 3 paused, 7 downloaded, 9 installed, 14 waiting
            if (status == 1) {
                viewHolder.percentText.setVisibility(View.GONE);
                viewHolder.versionText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(R.string.ciku_downing);
                bindProgress(viewHolder, item);
                // Only rows drawn with status 1 register their bar and text here; the receiver's
                // progress and pause paths read these entries by url.
                if (progressBars.containsKey(item.url)) {
                    progressBars.remove(item.url);
                    progressBars.put(item.url, viewHolder.progressBar);
                } else {
                    progressBars.put(item.url, viewHolder.progressBar);
                }

                if (progressTexts.containsKey(item.url)) {
                    progressTexts.remove(item.url);
                    progressTexts.put(item.url, viewHolder.sizeText);
                } else {
                    progressTexts.put(item.url, viewHolder.sizeText);
                }

                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.resultText.setText(R.string.ciku_download_cancel);
            } else if (status == 3) {
                viewHolder.resultText.setText(R.string.ciku_download_cancel);
                viewHolder.percentText.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.versionText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(R.string.ciku_pause);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.deleteButton
                        .setImageResource(R.drawable.ciku_pause_press);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                bindProgress(viewHolder, item);
            } else if (status == 7) {
                viewHolder.percentText.setVisibility(View.VISIBLE);
                viewHolder.versionText.setVisibility(View.VISIBLE);
                viewHolder.versionText.setText(R.string.ciku_downed);
                viewHolder.versionText.setTextColor(context.getResources()
                        .getColor(R.color.text_font_888888));

                viewHolder.sizeText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(R.string.ciku_install);
                viewHolder.resultText.setText(R.string.category_delete);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else if (status == 9) {
                viewHolder.percentText.setVisibility(View.VISIBLE);
                viewHolder.sizeText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.versionText.setVisibility(View.VISIBLE);
                viewHolder.versionText.setText(R.string.ciku_installed);
                viewHolder.resultText.setText(R.string.category_delete);
                // The arrow is hidden when the installed file is missing, matching the expansion
                // rule above, so such a row shows no way to expand.
                if(!file.exists()){
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                }
                viewHolder.versionText.setTextColor(context.getResources()
                        .getColor(R.color.text_font_888888));
                viewHolder.messageText.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else if (status == 14) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.percentText.setVisibility(View.GONE);
                viewHolder.versionText.setVisibility(View.GONE);
                viewHolder.versionText.setText(R.string.ciku_wait_down);
                viewHolder.versionText.setTextColor(context.getResources()
                        .getColor(R.color.text_font_ff2424));
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(R.string.ciku_wait_down);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setImageResource(R.drawable.ciku_pause_press);
                bindProgress(viewHolder, item);
            } else {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
                viewHolder.percentText.setVisibility(View.VISIBLE);
                viewHolder.versionText.setVisibility(View.VISIBLE);
                viewHolder.versionText.setText(R.string.ciku_undown);
                viewHolder.versionText.setTextColor(context.getResources()
                        .getColor(R.color.text_font_ff2424));

                viewHolder.sizeText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(R.string.ciku_down);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setImageResource(R.drawable.ciku_down_normal);
            }

            viewHolder.summaryText.setText(item.summary);
            viewHolder.summaryText.setVisibility(View.VISIBLE);
            // The adapter is the single listener for all four views and tells them apart by view
            // id in onClick.
            viewHolder.deleteButton.setOnClickListener(this);
            viewHolder.cancelButton.setOnClickListener(this);
            viewHolder.downloadButton.setOnClickListener(this);
            viewHolder.buttonLayout.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Routes a click by view id. Every branch takes its item from the view's tag and, for download
     * and install, resolves it again through itemsById by taskId. Most branches catch exceptions
     * and only log them, so a failure shows nothing to the user.
     */
    public final void onClick(final View v) {
        final DigitizeApplication appInstance = DigitizeApplication
                .getInstance();
        int taskId = 0;
        String type = "";
        String filePath = "";
        switch (v.getId()) {
        case R.id.share_by_bluetooth:
            try {
                CiKuItem item = (CiKuItem) v.getTag();
                type = item.extension;
                CiKuItem item1 = item;
                String baseName = item1.dictName;
                // The second argument passed to resolveFilePath is 8 for .audio packs and 4 for
                // every other type.
                if (type.equals(".audio")) {
                    filePath = FileManagerTool.resolveFilePath(
                            baseName + type, 8);
                } else {
                    filePath = FileManagerTool.resolveFilePath(
                            baseName + type, 4);
                }
                // A null path is replaced so the File below gets a non-null name; a missing file
                // then ends in the share-file-missing toast.
                if (filePath == null) {
                    filePath = "x.x";
                }

                File shareFile = new File(filePath);
                AppLog.logInfo("sharefile", shareFile.getAbsolutePath());
                if (shareFile.exists()) {
                    Intent intent = createBluetoothChooser(shareFile);
                    if (intent == null) {
                        DialogUtil.getInstance();
                        DialogUtil.showToast(context, R.string.ciku_bluetooth_null);
                    } else {
                        final Intent intent1 = intent;
                        final Dialog dialog = new Dialog(context,
                                R.style.MyDialog);
                        View view = View.inflate(context,
                                R.layout.dialog_text, null);
                        TextView bluetoothText = (TextView) view
                                .findViewById(R.id.dialog_content_text);
                        Button okButton = (Button) view
                                .findViewById(R.id.sureBtn);
                        Button cancelButton = (Button) view
                                .findViewById(R.id.cancelBtn);
                        bluetoothText.setText(context.getString(R.string.ciku_bluetooth_tip)+item1.title+"?");
                        // The confirmation names the pack; OK hands the chooser intent to
                        // StartIntentListener, Cancel closes the dialog through
                        // CloseDialogListener.
                        okButton.setOnClickListener(new StartIntentListener(this,dialog,intent1));

                        cancelButton.setOnClickListener(new CloseDialogListener(this,dialog));
                        dialog.show();
                        // The content view is set after show().
                        dialog.setContentView(view);
                    }
                } else {
                    DialogUtil.getInstance();
                    DialogUtil.showToast(context, R.string.ciku_sharefile_null);
                }
            } catch (Exception e) {
                AppLog.logThrowable(logTag, e);
            }

            break;
        // The R.id.Expand layout row action. The previous status is read before progress is reset
        // to 0 and the bar and text registrations are dropped, so DeleteItemRunnable receives the
        // status the row had before the click.
        case R.id.Expand:
            try {
                CiKuItem item = (CiKuItem) v.getTag();
                type = item.extension;
                String baseName = item.dictName;
                String url = item.url;
                taskId = item.taskId;
                // Throws if the taskId has no mapped item; the catch below only logs it.
                String state = ((CiKuItem) itemsById.get(taskId)).status;
                ((CiKuItem) itemsById.get(taskId)).progress = 0;
                progressBars.remove(url);
                progressTexts.remove(url);
                ((NewOffLineDownActivity) context).runOnUiThread(new DeleteItemRunnable(this,state,baseName,appInstance,v,taskId,type));
            } catch (Exception e) {
                AppLog.logThrowable(logTag, e);
            }
            break;
        // Install requires a logged-in user; otherwise the login screen is opened with argument 1.
        case R.id.install:
            try {
                NewOffLineDownActivity activity = (NewOffLineDownActivity) context;
                if (activity.isLoggedIn()) {
                    taskId = ((CiKuItem) v.getTag()).taskId;
                    type = ((CiKuItem) v.getTag()).extension;

                    // The path comes from the itemsById entry for the tag's taskId, not from the
                    // tag itself.
                    String path = FileManagerTool.resolveDownloadPath(
                            (CiKuItem) itemsById.get(taskId), false);

                    // A .fdict pack is marked installed and stored under dictName plus extension
                    // without checking for a file.
                    if (type.equals(".fdict")) {

                        CiKuItem item = (CiKuItem) v.getTag();
                        item.status = "9";

                        AppPreferences pre = AppPreferences.getInstance();
                        pre.putStringPref(item.dictName + item.extension,
                                "9");
                        notifyDataSetChanged();
                        return;
                    }

                    // Other types install only if the downloaded file exists; a missing file
                    // silently does nothing.
                    if (StringUtils.fileExists(path)) {
                        if (type.equals(".dict")) {
                            ((NewOffLineDownActivity) context)
                                    .showLoadingDialog(context
                                            .getString(R.string.ciku_vocabulary_file));
                            // .dict installs off the UI thread behind a loading dialog. .audio
                            // uses DictLoadThread. Any other type is handed to handler as
                            // message 3 with the item.
                            InstallTask task = new InstallTask(this,taskId,path);
                            new Thread(task).start();
                            return;
                        }
                        if (type.equals(".audio")) {
                            CiKuItem item = (CiKuItem) itemsById.get(taskId);
                            String language = VoicePackManager.getInstance()
                                    .toLanguageCode(item.dictName);
                            VoicePackManager.getInstance()
                                    .getSoundPath(language);

                            new DictLoadThread(this,language,item).start();
                            return;
                        }
                        // A fresh Message with what 3 and the tagged item goes to the adapter's
                        // handler.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = v.getTag();
                        handler.sendMessage(msg);
                    }

                } else {
                    activity.startLogin(1);
                }
            } catch (Exception e) {
                AppLog.logThrowable(logTag, e);
            }

            break;
        // The R.id.downloadBtn click on the deleteButton field. Checks run in order: login, any
        // network, a download directory, then no busy flag and an empty manager map. .fdict is
        // marked downloaded ("7") without any transfer, and only .dict and .audio go on. Off Wi-Fi
        // a confirmation dialog comes first; on Wi-Fi the first dsdList entry is used.
        case R.id.downloadBtn:
            try {
                NewOffLineDownActivity activity = (NewOffLineDownActivity) context;
                if (activity.isLoggedIn()) {
                    taskId = ((CiKuItem) v.getTag()).taskId;
                    final CiKuItem item = (CiKuItem) itemsById.get(taskId);
                    if (!NetworkUtil.isAnyNetworkConnected()) {
                        DialogUtil.getInstance();
                        DialogUtil.showToast(context,
                                R.string.no_network);
                    } else {
                        if (StringUtils
                                .isEmpty(FileManagerTool.getDownloadDir())) {
                            DialogUtil.getInstance();
                            DialogUtil.showToast(context,
                                    R.string.ciku_sdcard_none);
                        } else {
                            // The application-wide busy flag and manager map are checked here, not
                            // the adapter's own fields, so another screen's download also blocks
                            // this one.
                            if (!appInstance.isSessionChecking()
                                    && appInstance.getCacheMap().size() == 0) {
                                if (item.extension.equals(".fdict")) {
                                    item.status = "7";

                                    AppPreferences pre = AppPreferences
                                            .getInstance();
                                    pre.putStringPref(item.dictName
                                            + item.extension, "7");
                                    notifyDataSetChanged();
                                    return;
                                }

                                if (!item.extension.equals(".dict")
                                        && !item.extension.equals(".audio")) {
                                    DialogUtil.getInstance();
                                    DialogUtil.showToast(context,
                                            R.string.ciku_down_erro);
                                    return;
                                }

                                // Off Wi-Fi, a row not waiting ("14") needs confirmation;
                                // RetryListener gets the item and application to continue from
                                // there.
                                if (!NetworkUtil.isWifiConnected() && !item.status.equals("14")) {
                                    final Dialog dialog = new Dialog(context,
                                            R.style.MyDialog);
                                    View view = View.inflate(context,
                                            R.layout.dialog_text, null);
                                    TextView bluetoothText = (TextView) view
                                            .findViewById(R.id.dialog_content_text);
                                    Button okButton = (Button) view
                                            .findViewById(R.id.sureBtn);
                                    Button cancelButton = (Button) view
                                            .findViewById(R.id.cancelBtn);
                                    bluetoothText.setText(R.string.ciku_wifi_tip);
                                    okButton.setOnClickListener(new RetryListener(this,dialog,item,appInstance));
                                            
                                    cancelButton.setOnClickListener(new DismissListener(this,dialog));
                                    
                                    dialog.show();
                                    dialog.setContentView(view);

                                    return;
                                }

                                // A waiting ("14") row, an empty dsdList or an empty first address
                                // meets neither condition, so nothing starts and no message is
                                // shown.
                                if ((NetworkUtil.isWifiConnected() && !item.status.equals("14"))
                                        && item.dsdList != null
                                        && item.dsdList.size() > 0) {
                                    String selectedUrl = item.dsdList.get(0);
                                    if (selectedUrl != null
                                            && selectedUrl.length() > 0) {
                                        item.selectedUrl = selectedUrl;
                                        // downloadMode is set to 1 before the download starts.
                                        downloadMode = 1;
                                        startDownload(appInstance, item);
                                    }
                                }
                            } else {
                                DialogUtil.getInstance();
                                DialogUtil.showToast(context,
                                        R.string.ciku_list_full);
                            }

                        }
                    }
                } else {
                    activity.startLogin(1);
                }
            } catch (Exception e) {
                AppLog.logThrowable(logTag, e);
            }

            break;
        // The R.id.downPauseBtn click, the cancelButton field shown while downloading; the
        // clearing work runs on the UI thread through ClearDownloadRunnable.
        case R.id.downPauseBtn:
            ((NewOffLineDownActivity) context).runOnUiThread(new ClearDownloadRunnable(this,v,appInstance));
            break;
        default:
            break;
        }
    }

    /**
     * Turns "digital.dict.loadnumber" broadcasts into row updates. Each carries a progress
     * percent, an id (1 progress, 2 error, 3 pause, 4 completion) and the pack url, resolved
     * through the adapter's url maps.
     */
    public class NumberReciver extends BroadcastReceiver {
        final NewCiKuListAdapter adapter;

        public NumberReciver(NewCiKuListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            int flag = intent.getIntExtra("id", 0);
            String url = intent.getStringExtra("url");
            // The rows belong to the adapter's activity; a host may hand in its base context.
            context = adapter.context;

            // Progress outside 0 to 100 resets the row and stops, e.g. 150 or -5; -1 is let
            // through because completion (id 4) sends it.
            if ((progress > 100 || progress < 0) && progress != -1) {
                ((NewOffLineDownActivity) context).runOnUiThread(new ResetProgressRunnable(this, url, context));
                return;
            }
            ProgressBar progressBar;
            TextView t;
            CiKuItem item;
            CiKuItem b;
            switch (flag) {
            case 1:

                ((NewOffLineDownActivity) context).runOnUiThread(new UpdateProgressRunnable(this,url,progress));

                break;
            case 2:
                b = (CiKuItem) adapter.itemsByUrl.get(url);
                progressBar = (ProgressBar)adapter.progressBars.get(url);
                t= (TextView)adapter.progressTexts.get(url);
                // The row must still have a registered bar, text and item. The bar's tagged item
                // must also share the url item's taskId, so a recycled view now showing another
                // pack is left alone.
                if(progressBar != null && t != null && b != null){
                    item = (CiKuItem)progressBar.getTag();
                    if(item.taskId == b.taskId){
                        b.progress = progress;
                        progressBar.setProgress(item.progress);
                        t.setText(progress+"%");
                        // An error leaves the row paused at the reported progress and shows the
                        // download-error toast; the registrations stay in place.
                        b.status = "3";
                        DialogUtil.getInstance();
                        DialogUtil.showToast(context, R.string.ciku_down_erro);
                    }
                }
                // The list is redrawn even when the guard above skipped the update.
                adapter.notifyDataSetChanged();
                break;
            case 3:
                b = (CiKuItem) adapter.itemsByUrl.get(url);
                progressBar = (ProgressBar)adapter.progressBars.get(url);
                t= (TextView)adapter.progressTexts.get(url);
                if(progressBar != null && t != null && b != null){
                    item = (CiKuItem)progressBar.getTag();
                    if(item.taskId == b.taskId){
                        AppLog.logInfo("pasue", "enter======");
                        b.progress = progress;
                        progressBar.setProgress(item.progress);
                        t.setText(item.progress+"%");
                        b.status = "3";
                        // After a pause the bar and text are unregistered, so later progress for
                        // this url finds no views until the row is drawn with status 1 again.
                        adapter.progressBars.remove(url);
                        adapter.progressTexts.remove(url);
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case 4:
                AppLog.logInfo("ciku.url======", url);
                b = (CiKuItem) adapter.itemsByUrl.get(url);
                // Completion needs the -1 progress marker and a known item; the row then loses its
                // registrations and becomes downloaded ("7").
                if((progress == -1) && b != null){
                    adapter.progressBars.remove(url);
                    adapter.progressTexts.remove(url);
                    b.status = "7";
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                // Unknown ids are ignored without a redraw.
                return;
            }
        }
    }
}
