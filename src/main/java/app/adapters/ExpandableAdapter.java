/*
 * Base for expandable lists built from a list of groups and a parallel list of child lists, where
 * items.get(g) holds the children of groups.get(g). It supplies group and child lookup plus
 * quick-scroll support, and leaves views, child ids and selectability to subclasses. Group ids are
 * plain positions and hasStableIds is false, so a group's id changes when groups are reordered.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.andraskindler.quickscroll.Scrollable;

import java.util.ArrayList;

public abstract class ExpandableAdapter<G, I> extends BaseExpandableListAdapter implements Scrollable {
	protected ArrayList<ArrayList<I>> items;
	protected ArrayList<G> groups;

	public ExpandableAdapter(ArrayList<ArrayList<I>> items, ArrayList<G> groups) {
		this.items = items;
		this.groups = groups;
	}

	@Override
	public abstract View getGroupView(int groupPosition, boolean isLastChild, View view, ViewGroup parent);

	@Override
	public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent);

	@Override
	public abstract long getChildId(int groupPosition, int childPosition);

	@Override
	public abstract boolean isChildSelectable(int groupPosition, int childPosition);

	@Override
	public String getIndicatorForPosition(int childPosition, int groupPosition) {
		return " " + this.getGroup(groupPosition).toString() + " ";
	}

	@Override
	public int getScrollPosition(int childPosition, int groupPosition) {
		return childPosition;
	}

	@Override
	public I getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public ArrayList<ArrayList<I>> getItems() {
		return items;
	} 
	
	public void setItems(ArrayList<ArrayList<I>> items) {
		this.items = items;
	}
	
	public ArrayList<G> getGroups() {
		return groups;
	}
	
	public void setGroups(ArrayList<G> groups) {
		this.groups = groups;
	}
}
