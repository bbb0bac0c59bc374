/*
 * Backs an expandable list whose groups are titled sections. It keeps three parallel lists in
 * which index i gives the children, title and id of group i. Groups come either from loadItems,
 * which builds them in order of first appearance, or from an init method that sets up empty titled
 * groups before loadItemsByGroup sorts items into them. The same titles also feed the quick-scroll
 * indicator.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import app.models.Kota;

import com.andraskindler.quickscroll.Scrollable;

import java.util.ArrayList;

public abstract class ScrollableGroupAdapter<I> extends BaseExpandableListAdapter implements Scrollable {
	
	 public interface Grouper<I> {
	    public String getGroupTitle(I parent);
	    public int getGroupId(I parent);
	  }
	  
	  private ArrayList<ArrayList<I>> groupedItems;
	  private ArrayList<String> titles;
	  private ArrayList<Integer> titleIds;

	  
	  /**
	   * Groups items by equal titles. For titles B, A, B the result is group B with items 0 and 2,
	   * then group A with item 1. Each group's id is taken from its first item.
	   */
	  public void loadItems(ArrayList<I> parents, Grouper<I> grouper){
		  groupedItems = new ArrayList<ArrayList<I>>();
			titles = new ArrayList<String>();
			titleIds = new ArrayList<Integer>();
		  for (I parent : parents){
			  String title = grouper.getGroupTitle(parent);
			  int titleId = grouper.getGroupId(parent);
			  int grpIndex = titles.indexOf(title);
			  if (grpIndex < 0){
				  grpIndex = titles.size();
				  titles.add(title);
				  titleIds.add(titleId);
				  groupedItems.add(new ArrayList<I>());
			  }
			  groupedItems.get(grpIndex).add(parent);
		  }
	  }
	  
	  public void initItemsAlphabetic(){
		  groupedItems = new ArrayList<ArrayList<I>>();
			titles = new ArrayList<String>();
			titleIds = new ArrayList<Integer>();
		  // Character codes 65 to 90 give one empty group per letter from A to Z, each with id -1.
		  for (int i=0; i<26; i++){
			  titles.add(String.valueOf((char)(i+65)));
			  titleIds.add(-1);
			  groupedItems.add(new ArrayList<I>());
		  }
	  }
	  
	  /**
	   * Inisialisasi title dengan daftar nama kota
	   * @param kota
	   */
	  @SuppressLint("DefaultLocale")
	public void initItemsKota(ArrayList<Kota> kota){
		  groupedItems = new ArrayList<ArrayList<I>>();
			titles = new ArrayList<String>();
			titleIds = new ArrayList<Integer>();
			// Titles are lowercased with the default locale, and a null name becomes an empty
			// title. When two names match, indexOf later finds only the first, so the duplicate
			// group stays empty.
			for (int i=0; i<kota.size(); i++){
				if (kota.get(i).getKota() == null)
					titles.add("");
				else titles.add(kota.get(i).getKota().toLowerCase());
				titleIds.add(-1);
				groupedItems.add(new ArrayList<I>());
			}
	  }
	  
	  /**
	   * One of the init methods must run first. Each item's title must already be in titles, or
	   * indexOf yields -1 and get throws.
	   */
	  public void loadItemsByGroup(ArrayList<I> parents, Grouper<I> grouper){
		for (I parent : parents){
			  String title = grouper.getGroupTitle(parent);
			  int titleId = grouper.getGroupId(parent);
			  int grpIndex = titles.indexOf(title);
			  if (titleId == -1)
				  titleIds.add(grpIndex, titleId);
			  groupedItems.get(grpIndex).add(parent);
			}
	}
	  
	  /**
	   * titleIds is left null here, so getGroupId works only after a load or init method has run.
	   */
	  public ScrollableGroupAdapter(){
		  groupedItems = new ArrayList<ArrayList<I>>();
		  titles = new ArrayList<String>();
	  }
	  
	  public ScrollableGroupAdapter(ArrayList<I> parents, Grouper<I> grouper){
		  this();
		  loadItems(parents, grouper);
	  }
	  
	  @Override
	  public I getChild(int groupPos, int childPos) {
	    return groupedItems.get(groupPos).get(childPos);
	  }

	  @Override
	  public abstract long getChildId(int groupPos, int childPos);

	  @Override
	  public int getChildrenCount(int groupPos) {
	    return groupedItems.get(groupPos).size();
	  }

	  @Override
	  public String getGroup(int groupPos) {
	    return titles.get(groupPos);
	  }
	  
	  public ArrayList<String> getTitles() {
		    return titles;
		  }

	  @Override
	  public int getGroupCount() {
	    return groupedItems.size();
	  }

	  @Override
	  public long getGroupId(int groupPos) {
	    return titleIds.get(groupPos);
	  }

	  @Override
	  public abstract View getChildView(int arg0, int arg1, boolean arg2, View arg3,
	      ViewGroup arg4);

	  @Override
	  public abstract View getGroupView(int arg0, boolean arg1, View arg2, ViewGroup arg3);

	  @Override
	  public abstract boolean isChildSelectable(int arg0, int arg1);

	  @Override
	  public boolean hasStableIds() {
	    return false;
	  }

	  @Override
	  public String getIndicatorForPosition(int childposition, int groupposition) {
	    return titles.get(groupposition);
	  }

	  @Override
	  public int getScrollPosition(int childposition, int groupposition) {
	    return childposition;
	  }

}
