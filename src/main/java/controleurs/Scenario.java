/*
 * Keeps scenario items sorted by date and, whenever the current date moves, applies the items
 * crossed since the previous date: applyItem going forward, applyItemReverse going back. memoIndex
 * is a cursor kept between calls, so each move walks only the items near the old date. Any edit
 * resets the cursor to -1.
 */
package controleurs;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

public class Scenario {
	
	private Vector items;
	
	private ControleurVues cv;
	
	private Date oldDate=new Date();

	private int memoIndex=-1;
	
	public Scenario(ControleurVues cv){
		this.cv=cv;
		items= new Vector();
	}
	
	public void eraseAll(){
		memoIndex=-1;
		items.removeAllElements();
	}
	
	public void removeElement(int i){
		memoIndex=-1;
		items.removeElementAt(i);
	}
	
	public void addItem(ScenarioItem item){
		// Like removeElement, an insertion shifts the items after it, so the cursor is repositioned.
		memoIndex=-1;
		int i=0;
		// Inserts after every item with the same or an earlier date, so items with equal dates
		// keep their insertion order. With dates 10, 20, 20, 30, a new item dated 20 goes to index
		// 3.
		while(i<items.size() && !((ScenarioItem)items.elementAt(i)).getDate().after(item.getDate()))
			i++;
		items.insertElementAt(item, i);
	}
	
	public int getSize(){
		return items.size();
	}
	
	public Vector getItems(){
		return items;
	}
	
	public ScenarioItem getItem(int i){
		return (ScenarioItem)items.elementAt(i);
	}
	
	public void applyScenario(Date date){
		// An unchanged date counts as moving backward.
		int sens = date.after(oldDate)? 1: -1;
		
		if(memoIndex>=items.size() || memoIndex<0)
			memoIndex=-1;
	
		if(memoIndex==-1)
			memoIndex=sens==1? 0: items.size()-1;
			
		if(sens==1)  {
			ScenarioItem item;
			// Going forward, this applies items dated after oldDate and up to date. With oldDate
			// 100, date 250 and items at 100, 200 and 300, the 100 item is skipped, the 200 item
			// is applied, and the cursor stops on the 300 item.
			while(memoIndex<items.size() && (item=getItem(memoIndex)).getDate().getTime()<=date.getTime()){
				if(item.getDate().getTime()>oldDate.getTime())
					item.applyItem();
				memoIndex++;
			}
		}
		else {
			ScenarioItem item;
			// Going backward, this undoes items dated after date and up to oldDate.
			while(memoIndex>=0 && (item=getItem(memoIndex)).getDate().getTime()>date.getTime()){
				if(item.getDate().getTime()<=oldDate.getTime())
					item.applyItemReverse();
				memoIndex--;
			}
		}
		
		// The previous date sets both the direction and the lower bound on the next call.
		oldDate.setTime(date.getTime());
		

	}
	
	public void exportGPX(PrintWriter pw){
		pw.print("\n\n<scenario>\n");
		
		for(int i=0; i<getSize(); i++)
			((ScenarioItem)items.elementAt(i)).exportGPX(pw);
		
		pw.print("</scenario>\n");
	}

}
