/*
 * Pops up a list of favorites folder names so the user can file one channel, given by id, into a
 * chosen folder. The constructor inflates the layout and wires clicks in initView, then init
 * obtains a data client, registers this window as its action listener and fills the list from the
 * client's folder names. Tapping a folder either reports a full folder straight to the caller's
 * listener or asks the client to add the channel. The client's outcome comes back through
 * onActionDone or onActionFailed and is passed on as success or error 0. The create-folder and
 * cancel buttons share onClick.
 */
package com.mm.dss.favorites;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.dss.favorites.data.FavoritesChannel;
import com.mm.dss.favorites.data.FavoritesDataService;
import com.mm.dss.favorites.data.FavoritesFolder;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.entity.ChannelNode;
import com.mm.dss.mobile.R;

import java.util.List;

public class FavoritesPopupWindow extends PopupWindow implements View.OnClickListener,FavoritesDataService.onActionListener
{
    private Context context;
    private String channelId;
    private onFavoritesPopupWindowListener favoritesPopupWindowListener;

    private ListView folderListView;
    private ArrayAdapter<String >adapter ;
    private TextView createFolderBtn;
    private Button cancelBtn;

    private FavoritesDataService.FavoritesDataClient favoritesDataClient;

    /**
     * Only way to build the window, since the constructor is private; the listener may be null, in
     * which case every callback is skipped.
     */
    public static FavoritesPopupWindow newInstance(Context context,String channelId,onFavoritesPopupWindowListener favoritesPopupWindowListener)
    {
        return new FavoritesPopupWindow(context,channelId,favoritesPopupWindowListener);
    }

    private FavoritesPopupWindow(Context context,String channelId,onFavoritesPopupWindowListener favoritesPopupWindowListener)
    {
        super(context);

        this.context = context;
        this.channelId = channelId;
        this.favoritesPopupWindowListener = favoritesPopupWindowListener;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.favorites_popup_view,null);

        setContentView(rootView);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // A transparent background drawable keeps the layout's own look while still giving the
        // popup a background, which outside-touch dismissal relies on in older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);

        // initView must run first: init sets the adapter on folderListView, which is only assigned
        // in initView.
        initView(rootView);
        init();
    }

    private void initView(View rootView)
    {
        // Taps on the backdrop layout close the popup.
        RelativeLayout backgroundRl = (RelativeLayout)rootView.findViewById(R.id.backgroud);
        backgroundRl.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                dismiss();
            }
        });

        LinearLayout favoritesLl = (LinearLayout)rootView.findViewById(R.id.favorites);
        // consume clicks so they don't reach the dismissing background
        favoritesLl.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {

            }
        });

        folderListView = (ListView)rootView.findViewById(R.id.folder_list);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String folderName = adapter.getItem(position);
                FavoritesFolder favoritesFolder = favoritesDataClient.getFolder(folderName);
                List<FavoritesChannel> favoritesChannels = null;
                if (null != favoritesFolder)
                {
                    favoritesChannels = favoritesFolder.getChannels();
                }
                // a folder holds at most 32 channels
                if (null != favoritesChannels && favoritesChannels.size()+1 > 32)
                {
                    if (null != favoritesPopupWindowListener)
                    {
                        // error 1: folder is full
                        favoritesPopupWindowListener.onAddChannelFailed(channelId,1);
                    }
                }
                else
                {
                    ChannelNode channelNode = GroupTreeManager.getInstance().getChannelNodeByChannelId(channelId);
                    // If the channel id is not in the group tree, nothing is added and no callback
                    // fires.
                    if (null != channelNode)
                    {
                        String channelName = channelNode.getName();
                        String parentName = channelNode.getParent().getName();
                        favoritesDataClient.addChannel(folderName,channelId,channelName,parentName);
                    }
                }

            }
        });

        createFolderBtn = (TextView)rootView.findViewById(R.id.create_folder);
        createFolderBtn.setOnClickListener(this);

        cancelBtn =(Button)rootView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);

    }

    private void init()
    {
        favoritesDataClient = FavoritesDataService.getInstance().createFavoritesDataClient();
        favoritesDataClient.setActionListener(this);

        List<String > data = favoritesDataClient.getFolderNames();
        // The folder names are read once here, and nothing in this class refreshes the adapter
        // afterwards.
        adapter = new ArrayAdapter<String>(context,R.layout.live_preview_folder_list_item,R.id.folder_name,data);
        folderListView.setAdapter(adapter);

    }

    @Override public void onClick(View v)
    {
        switch(v.getId())
        {
            // Creating a folder is left to the caller, and the popup stays open.
            case R.id.create_folder:
            {
                if (null != favoritesPopupWindowListener)
                {
                    favoritesPopupWindowListener.onAddFolder();
                }

            }
            break;
            case R.id.cancel:
            {
                dismiss();
            }
            break;
        }
    }

    /**
     * Success is reported for the held channel id whatever action code arrives.
     */
    @Override public void onActionDone(int action)
    {
        if (null != favoritesPopupWindowListener)
        {
            favoritesPopupWindowListener.onAddChannelSuccess(channelId);
        }
    }

    @Override public void onActionFailed(int action)
    {
        if (null != favoritesPopupWindowListener)
        {
            // error 0: database failure
            favoritesPopupWindowListener.onAddChannelFailed(channelId,0);
        }
    }

    /**
     * Callbacks to the window's owner; error is 1 for a full folder and 0 for a failed database
     * action.
     */
    public interface onFavoritesPopupWindowListener
    {
        public void onAddChannelSuccess(String channelId);
        public void onAddChannelFailed(String channelId,int error);
        public void onAddFolder();
    }
}
