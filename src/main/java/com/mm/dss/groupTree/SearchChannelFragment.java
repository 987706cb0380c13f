/*
 * Created only through newInstance, which hands it the adapter and the listener; the adapter's
 * mode must be set before then, because onCreateView reads it. Every text change reruns the
 * adapter's search, and each tap either goes straight to the listener or toggles the item's
 * selected flag, which the confirm button later collects through getSelectedChannels.
 */
package com.mm.dss.groupTree;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

/**
 * Channel search over the tree: typing filters by name; in single mode a tap picks the channel
 * (onSingleSelected), in multiple mode taps check channels and the confirm button hands them on
 * (onMultipleSelected).
 */
public class SearchChannelFragment extends BaseFragment {
	private SearchChannelsAdapter mAdapter;
	private IOnSearchChannelListener mListener;

	public static SearchChannelFragment newInstance(SearchChannelsAdapter adapter, IOnSearchChannelListener listener) {
		SearchChannelFragment fragment = new SearchChannelFragment();
		fragment.mAdapter = adapter;
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_channel_fragment, container, false);
		// Read once per view, so changing the mode afterwards does not switch the behaviour.
		final boolean single = mAdapter.getMode().isSingleSelected();
		EditText keyEt = (EditText) rootView.findViewById(R.id.search_key_et);
		keyEt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Every edit reruns the whole search; clearing the text empties the list.
				mAdapter.search(s.toString());
			}
		});
		ListView list = (ListView) rootView.findViewById(R.id.search_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupListItem item = mAdapter.getItem(position);
				if (single) {
					// The search rows always carry channel info, since search sets it on every
					// item it builds.
					mListener.onSingleSelected(item.getChannelInfo());
				} else {
					// Only the search item's flag changes; tree rows are marked later, when
					// onMultipleSelected matches their ids.
					item.setSelected(!item.isSelected());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		View confirm = rootView.findViewById(R.id.search_confirm_btn);
		confirm.setVisibility(single ? View.GONE : View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only rows in the current results count, because a new search builds new items
				// and earlier checks are lost with the old ones.
				mListener.onMultipleSelected(mAdapter.getSelectedChannels());
			}
		});
		return rootView;
	}
}
