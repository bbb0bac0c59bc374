/*
 * Plain holder for one colour legend row: a drawable resource id, a title and advice text.
 */
package belrinia.mommychi.kpsp;

public class KPSPHelpItem {

	public int icon;
	public String title, content;
	
	public KPSPHelpItem(int iconResId, String title, String content) {
		this.icon = iconResId;
		this.title = title;
		this.content = content; 
	}
	
}
