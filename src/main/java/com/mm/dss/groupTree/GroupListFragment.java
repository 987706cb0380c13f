/*
 * Hosts the channel group list screen: it shows the shared group tree from the GroupTreeManager
 * singleton in a pull-down list, tracks how many channels the adapter has selected, and hands the
 * play or confirm action to an IGroupListFragmentListener. The lifecycle order matters: onCreate
 * gets the manager and helper objects, onCreateView builds the views, and onActivityCreated uses
 * both to load or show the tree. The fragment is registered as a manager listener only between
 * onStart and onStop. Reload start, finish and status updates come back through that listener, are
 * moved onto the UI thread, and end the pull-down refresh through message 1000.
 */
package com.mm.dss.groupTree;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.favorites.data.FavoritesDataService;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.groupTree.entity.GroupTreeNode;
import com.mm.dss.mobile.R;
import com.mm.dss.view.CommonTitle;
import com.mm.dss.view.PullDownListView;

import java.util.List;

/**
 * Acts as the title, click, manager-notification, pull-down-refresh and expand-state listener, so
 * all of those events arrive at this one instance.
 */
public class GroupListFragment extends BaseFragment implements
    CommonTitle.OnTitleClickListener, View.OnClickListener, GroupTreeManager.INotificationListener,PullDownListView.OnRefreshListioner,IOnItemExpandStateChangeListener{
    private static final String TAG = "GroupListFragment";
    private CommonTitle mTitle = null;
    private GroupListBaseAdapter groupListBaseAdapter = null;
    private ListView groupListView;
    private EditText mSearchEt = null;
    FavoritesDataService.FavoritesDataClient favoritesDataClient = null;
    private TextView mSelectedChannelsNumTv = null;
    private Button mPlayBtn;
    private ImageView mSelectedChannelsIv;
    private RelativeLayout mRealPlayRlt = null;
    private GroupListManager mGroupListManager = null;
    protected GroupListHelper mGroupListHelper = null;
    IGroupListFragmentListener mListener = null;
    private int screenWidth = 0;
    /**
     * Read from the IS_FAVORITES argument; when true the title and button text change, and the
     * play button calls onConfirmBtnClick instead of onPlayBtnClick.
     */
    private boolean isUsedForSelectFavoritesChannel = false;
    private PullDownListView pullDownView = null;
    /**
     * Snapshot of the manager's root taken in getGroupList; null means no tree is loaded yet or a
     * reload is in progress.
     */
    private GroupTreeNode root = null;
    private ProgressBar waitingPb = null;
    /**
     * List position restored when an item collapses, set to the expanded position plus one.
     */
    private int prePosition = 0;
    private GroupTreeManager groupTreeManager = null;
    /**
     * The adapter is stored before any view exists, so initView can attach it and read its mode;
     * without an adapter the list stays empty and the selection badge stays hidden.
     */
    public static GroupListFragment newInstance(GroupListBaseAdapter adapter){
        GroupListFragment fragment = new GroupListFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }

    private void setAdapter(GroupListBaseAdapter adapter) {
        this.groupListBaseAdapter = adapter;
    }

    public void setListener(IGroupListFragmentListener listener){
        this.mListener = listener;
    }
   
    /**
     * The IS_FAVORITES argument is read before initView because initView uses the flag to choose
     * the title and button text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.w(getClass().getSimpleName(), "-----onCreateView  this"
            + this + "activity = " + getActivity());
        Bundle arguments =getArguments();
        if(arguments!=null){
            isUsedForSelectFavoritesChannel =arguments.getBoolean("IS_FAVORITES", false);
        }
        View rootView = inflater.inflate(R.layout.group_list_fragment, container, false);

        initView(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View rootView) {
        mTitle = (CommonTitle) rootView.findViewById(com.dahua.common.R.id.title);
        mTitle.setOnTitleClickListener(this);
        mTitle.setRightVisible(View.INVISIBLE);
        
        mSearchEt = (EditText) rootView.findViewById(R.id.search_et);
        // The search box never takes input here; a touch only forwards message 1006 to the hosting
        // BaseActivity.
        mSearchEt.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchEt.setFocusable(false);
                    ((BaseActivity)getActivity()).sendMessage(1006, 0, 0);
                }
                // Returning true for every action consumes the touch, so the EditText never gets
                // focus or opens the keyboard.
                return true;
            }
        });

        mRealPlayRlt = (RelativeLayout) rootView.findViewById(R.id.real_play_rlt);
        // In single-select mode the bottom bar with the play button and selection badge is hidden.
        if(groupListBaseAdapter!=null){
            if(groupListBaseAdapter.getMode().isSingleSelected()){
               mRealPlayRlt.setVisibility(View.GONE);
            }
        }
        

        mPlayBtn = (Button) rootView.findViewById(R.id.play_btn);
        mSelectedChannelsIv = (ImageView) rootView.findViewById(R.id.selected_channels_iv);
        mSelectedChannelsNumTv = (TextView) rootView.findViewById(R.id.selected_channels_num_tv);

        mPlayBtn.setOnClickListener(this);
        mSelectedChannelsIv.setOnClickListener(this);

        if(isUsedForSelectFavoritesChannel){
            mTitle.setText(R.string.select_channel);
            mPlayBtn.setText(R.string.common_confirm);
        }
        
        pullDownView = (PullDownListView)rootView.findViewById(R.id.group_pull_down_list_view);
        pullDownView.setRefreshListioner(this);
        waitingPb = (ProgressBar)rootView.findViewById(R.id.grouplist_waitting_pb);
        groupListView = (ListView)rootView.findViewById(R.id.group_list);
        // The fragment registers itself for expand-state changes, so adapter expand/collapse calls
        // come back to onItemExpandStateChange.
        if(groupListBaseAdapter!=null){
            groupListBaseAdapter.setOnItemExpandStateChangeListener(this);
            groupListView.setAdapter(groupListBaseAdapter);
        }
        // Sets the badge once the adapter is attached, so a fragment created with existing
        // selections shows the right count at once.
        updateSelectChannels();
    }

    /**
     * Does nothing when no channels are selected; otherwise it gives the selection to
     * GroupListManager and opens the popup anchored on the badge icon, sized using the screen
     * width from onCreate.
     */
    private void onSelectedClick() {
        List<GroupListItem>selectedNodes = groupListBaseAdapter.getSeletedNodes();
        if (selectedNodes.size() != 0) {
            mGroupListManager.setChannelList(selectedNodes);
            mGroupListHelper.openSelectedPopupWindow(selectedNodes, mSelectedChannelsIv, screenWidth);

        }
    }

    /**
     * Shows the count of selected adapter items as text, for example "3" for three items, and
     * hides the badge when the count is zero or there is no adapter.
     */
    public void updateSelectChannels() {
         List<GroupListItem>selectNodes =null;
        if (groupListBaseAdapter != null) {
            selectNodes = groupListBaseAdapter.getSeletedNodes();
        }
        if (selectNodes != null && selectNodes.size() > 0) {
            mSelectedChannelsNumTv.setVisibility(View.VISIBLE);
            mSelectedChannelsNumTv.setText("" + selectNodes.size());
        } else {
            mSelectedChannelsNumTv.setVisibility(View.GONE);
        }
    }
    /**
     * getGroupList needs both the views from onCreateView and the manager from onCreate, so it can
     * only run at this point. The SDK callbacks are registered afterwards, even when no reload is
     * started.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getGroupList();
        groupTreeManager.initCallback();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoritesDataClient = FavoritesDataService.getInstance().createFavoritesDataClient();
        mGroupListManager = GroupListManager.getInstance();

        mGroupListHelper = new GroupListHelper((BaseActivity) getActivity());

        // The width is taken once here in pixels and used only to size the selected-channels
        // popup.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        groupTreeManager = GroupTreeManager.getInstance();
        screenWidth = display.getWidth();
    }

    @Override
    public void onDestroy() {
        Log.w(getClass().getSimpleName(), "-----onDestroy  this"
            + this + "activity = " + getActivity());
        super.onDestroy();
        // Closes the selected-channels popup so it does not stay open after the fragment is
        // destroyed.
        mGroupListHelper.closeSelectedPopupWindow();
    }

    

    @Override
    public void onStart() {
        // Registration ignores duplicates, so repeated start/stop cycles keep a single entry in
        // the manager's listener list.
        GroupTreeManager.getInstance().registerNotificationListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.w(getClass().getSimpleName(), "-----onStop  this"
            + this + "activity = " + getActivity());
        // Unregistering here means no reload or status notification reaches a stopped fragment.
        GroupTreeManager.getInstance().unregisterNotificationListener(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.selected_channels_iv:

                onSelectedClick();

                break;
            case R.id.play_btn:
                // Without a listener the button press is dropped.
                if (mListener != null) {
                    if (isUsedForSelectFavoritesChannel) {
                        mListener.onConfirmBtnClick();
                    } else {
                        mListener.onPlayBtnClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface IGroupListFragmentListener {
        void onPlayBtnClick();

        void onConfirmBtnClick();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Title id 0 closes the hosting activity; other ids are ignored.
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }

    }
    public void showWaitingProgress(boolean bShow){
        if(bShow){
            waitingPb.setVisibility(View.VISIBLE);
        }else{
            waitingPb.setVisibility(View.GONE);
        }
        
    }
    /**
     * Returns true only for VISIBLE; INVISIBLE or GONE count as not showing.
     */
    public boolean isWaitingProgressShowing(){
        return waitingPb.getVisibility() == View.VISIBLE;
    }
    /**
     * If there is no root yet, it shows the spinner and empties the adapter. If a finished tree
     * exists, it sends message 1000 to itself, which ends the pull-down, and also to the activity.
     * If there is no root and no task is running, it starts a load. If there is no root but a task
     * is running, it only waits with the spinner; that task reports back through onReloadFinish.
     */
    private void getGroupList() {
        root = groupTreeManager.getRootNode();
        if (root == null) {
            waitingPb.setVisibility(View.VISIBLE);
            if (groupListBaseAdapter != null) {
                groupListBaseAdapter.clearData();
                groupListBaseAdapter.notifyDataSetChanged();
            }
        }
        if (groupTreeManager.isFinish() && root != null) {
            sendMessage(1000, 0, 0);
            ((BaseActivity) getActivity()).sendMessage(1000,
                0, 0);
        } else if (root == null && groupTreeManager.getTask() == null) {
            waitingPb.setVisibility(View.VISIBLE);
            groupTreeManager.startGroupListGetTask();
        }
    }
    
    /**
     * The adapter reports the resulting state through onItemExpandStateChange.
     */
    public void ExpandOrCollapseGoupList(int position){
        groupListBaseAdapter.ExpandOrCollapse(position);
        
    }

    /**
     * A pull-down discards the manager's current tree and indexes and reloads everything; the
     * refresh animation ends when onReloadFinish sends message 1000.
     */
    public void onRefresh() {
        groupTreeManager.startGroupListGetTask();

    }
    
    private void handleUpdateList() {
        pullDownView.onRefreshComplete();

    }
    public void onLoadMore() {
        
    }
    /**
     * Manager notifications can arrive on any thread, so the adapter refresh is posted to the UI
     * thread.
     */
    public void onUpdate() {
        getActivity().runOnUiThread(new Runnable() {
            
            public void run() {
                if(groupListBaseAdapter != null)
                    groupListBaseAdapter.notifyDataSetChanged();                
            }
        });
    }
    
    /**
     * Only message 1000 is handled here: it ends the pull-down refresh.
     */
    @Override
    public void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        switch (msg.what) {
            case 1000:
                handleUpdateList();
                break;
            default:
                break;
        }
    }
    /**
     * Expanding scrolls the list to the top and stores position plus one. Collapsing returns to
     * that stored position, for example expanding item 4 stores 5 and a later collapse selects 5.
     */
    public void onItemExpandStateChange(int position, boolean isExpand) {
        if(isExpand){
            groupListView.setSelection(0);
            prePosition = position+1;
        } else {
            groupListView.setSelection(prePosition);
        }
        
    }
    public void onReloadStart() {
        getActivity().runOnUiThread(new Runnable() {
            
            public void run() {
                
            }
        });
    }
    /**
     * Runs on the UI thread. It ends the pull-down through message 1000 and sends 1007 to the
     * activity whatever the result. A failure hides the spinner and shows a toast; a success
     * redraws the adapter.
     */
    public void onReloadFinish(final boolean bSucced, int errCode) {
        getActivity().runOnUiThread(new Runnable() {
            
            public void run() {
                sendMessage(1000, 0,0);
                ((BaseActivity)getActivity()).sendMessage(1007, 0, 0);
                if(!bSucced){
                    if(waitingPb!=null){
                        waitingPb.setVisibility(View.GONE);
                    }
                    showToast(R.string.grouplist_getgroup_fail);
                }else{
                	if(groupListBaseAdapter!=null){
                		groupListBaseAdapter.notifyDataSetChanged();                	
                	}
                }
            }
        });
        
    }
}
