/*
 * Feeds contact rows to a list, drawing a letter header above the first person of each sort-letter
 * group, plus an avatar picked by number, the name and the phone. When AddressListActivity's
 * static CHECKMODE flag is on, each row shows a checkbox. Its clicks keep a separate selection
 * list, toggle the person's check flag, show or hide the activity's selection bar and relabel its
 * confirm button with the count. Each selection change also posts a runnable that scrolls the
 * activity's header strip to its right end. The context must be an AddressListActivity, since both
 * the click handler and the runnable cast to it.
 */
package com.bralara.gpswatchtracker.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralara.gpswatchtracker.activity.address.AddressListActivity;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.view.address.PicUtils;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Person> persons;
	private PicUtils utils;
	/**
	 * Persons picked through the checkboxes, in click order; starts empty and is handed out by
	 * getSelectList.
	 */
	private ArrayList<Person> selectpersons;
	private Handler handler;

	public AddressListAdapter(Context context, ArrayList<Person> persons) {
		super();
		this.context = context;
		this.persons = persons;
		utils = new PicUtils(context);
		// Handler bound to the constructing thread's looper; the scroll runnable is posted to it,
		// so it runs after the current click handling returns.
		handler = new Handler();
		selectpersons = new ArrayList<Person>();
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	public ArrayList<Person> getList() {
		return persons;
	}

	public ArrayList<Person> getSelectList() {
		return selectpersons;
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		final Person person = persons.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.addresslist_listview_item, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.listview_tv_catlog = view.findViewById(R.id.listview_tv_catlog);
			holder.listview_iv_pic = view.findViewById(R.id.listview_iv_pic);
			holder.listview_tv_name = view.findViewById(R.id.listview_tv_name);
			holder.listview_tv_phone = view.findViewById(R.id.listview_tv_phone);
			holder.listview_cb = view.findViewById(R.id.listview_cb);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// The header shows only on the first row of its letter group, which assumes persons are
		// ordered by sort letter. With letters A, A, B: row 0 shows A, row 1 hides its header, row
		// 2 shows B.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.listview_tv_catlog.setVisibility(View.VISIBLE);
			holder.listview_tv_catlog.setText(person.getSortletter());
		} else {
			holder.listview_tv_catlog.setVisibility(View.GONE);
		}
		holder.listview_iv_pic.setTag(person.getId());
		// An empty picture number falls back to picture 1; any other value must parse as an int.
		if (holder.listview_iv_pic.getTag() == person.getId()) {
			holder.listview_iv_pic.setImageBitmap(utils
					.getPic(person.getPicnum().equals("") ? 1 : Integer.parseInt(person.getPicnum())));
		}
		if (AddressListActivity.CHECKMODE) {
			holder.listview_cb.setVisibility(View.VISIBLE);
			holder.listview_cb.setTag(person.getId());
			if (holder.listview_cb.getTag() == person.getId()) {
				holder.listview_cb.setChecked(person.isCheck());
			}
			holder.listview_cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The branch reads the check flag before it is flipped below, so an unchecked
					// person is being added and a checked one removed; the bar hides once the last
					// selection is removed.
					if (!person.isCheck()) {
						((AddressListActivity) context).addresslist_select_ll.setVisibility(View.VISIBLE);
						selectpersons.add(person);
						handler.post(runnable);
					} else {
						selectpersons.remove(person);
						handler.post(runnable);
						if (selectpersons.size()==0) {
							((AddressListActivity) context).addresslist_select_ll.setVisibility(View.GONE);
						}
					}
					// The flag flips only after the selection list is updated; the button then
					// shows the confirm string followed by the count in brackets, such as (3) for
					// three selections.
					person.setCheck(!person.isCheck());
					persons.set(position, person);
					((AddressListActivity) context).addresslist_select_btn
							.setText(context.getResources().getString(R.string.confirm) + "(" + selectpersons.size() + ")");
					AddressListAdapter.this.notifyDataSetChanged();
				}
			});
			// Every row bound in check mode re-syncs the selection bar with the selection size, so
			// the bar stays visible while anything is selected.
			if (selectpersons.size()>0) {
				((AddressListActivity) context).addresslist_select_ll.setVisibility(View.VISIBLE);
			}else {
				((AddressListActivity) context).addresslist_select_ll.setVisibility(View.GONE);
			}
		} else {
			holder.listview_cb.setVisibility(View.GONE);
			((AddressListActivity) context).addresslist_select_ll.setVisibility(View.GONE);
		}
		holder.listview_tv_name.setText(person.getName());
		holder.listview_tv_phone.setText(person.getPhone());
		return view;
	}

	public class ViewHolder {
		TextView listview_tv_catlog;
		ImageView listview_iv_pic;
		TextView listview_tv_name;
		TextView listview_tv_phone;
		CheckBox listview_cb;
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int addresslist_search_hsl_width = ((AddressListActivity) context).addresslist_head_hsl.getMeasuredWidth();
			int addresslist_search_ll_width = ((AddressListActivity) context).addresslist_head_ll.getMeasuredWidth();
			// The offset is how much wider the inner layout is than its scroll view; with widths
			// 800 and 600 it scrolls to 200, and nothing moves when the layout fits.
			int off = addresslist_search_ll_width - addresslist_search_hsl_width;
			if (off > 0) {
				((AddressListActivity) context).addresslist_head_hsl.scrollTo(off, 0);
			}
		}
	};
	
	public ArrayList<Person> geList(){
		return persons;
	}

	/**
	 * Uses the char code of the sort letter's first character as the section, so each person needs
	 * a non-empty sort letter.
	 */
	public int getSectionForPosition(int position) {
		return persons.get(position).getSortletter().charAt(0);
	}

	/**
	 * Linear scan for the first index whose sort letter starts with that char; returns -1 when no
	 * row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char sortStr = persons.get(i).getSortletter().charAt(0);
			if (sortStr == section) {
				return i;
			}
		}
		return -1;
	}
}
