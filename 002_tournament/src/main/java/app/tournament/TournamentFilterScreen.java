/*
 * Shows tournament filter widgets built from the given filter groups, prefilled with the selection
 * saved last time. On key 7 it reads every widget's value, saves the set under filterStorageKey,
 * closes, and asks the tournament list screen to reload with the new values. Key 8 closes without
 * saving. With no groups, only a placeholder label is shown.
 */
package app.tournament;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TournamentFilterScreen extends ActionHandler
{
	public static final String filterStorageKey = new StringBuffer("tournament_filter").append(Timing.storageSuffix).toString();
	/**
	 * Maps each widget to its FilterBinding, as filled by FilterWidgets.createWidget. It stays
	 * null on the placeholder path, and key 7 then does nothing.
	 */
	private Hashtable filterTable;
	  private JmTransferPanel filterPanel;

  public TournamentFilterScreen(int id, final int style, final String caption, final FilterGroup[]  filterCaps)
  {
    super(id, style, caption);
   
    if(filterCaps == null || filterCaps.length == 0 )
    {
    	final Frame placeholder = new Label("NO PARAMETERS!!!");
    	placeholder.setAlignment( 3 );
    	Layout.setSoftKey(-14);
    	initScreen(placeholder, "_tablesfilter", 122, -14, true);
    }else
    {
    	filterTable = new Hashtable();
    	filterPanel = UiFactory.createPanel();
    	filterPanel.setVertical(true);
        addFilter(filterCaps);
    	Layout.setSoftKey(-11);
        initScreen(filterPanel, "_tablesfilter", 122, -11, true);
    }
  }
  
  private void addFilter(FilterGroup[] params){
	  final FilterSet oldFilter = new FilterSet();
	  //load previous selection (if exist)
	  byte[] data = FeatureFlags.load(filterStorageKey, "1.0.0", "tournamentlistfilters");   
	  if(data!=null) {
		  // A failed load is printed and the widgets are still built.
		  try{ oldFilter.load(data); } catch( IOException e ) { e.printStackTrace(); }
	  }
	  
	  for(int i = 0; i< params.length; ++i) {
		  // Each group adds its own filter, then the filters of its active variant, tagged with
		  // the group's filter id; the same FilterWidgets.activeVariant index is used for every
		  // group.
		  addFilterItem(data, oldFilter, params[i].filter, null);
		  if(params[i].variants.length > 0) {
		  	FilterVariant curValue = params[i].variants[FilterWidgets.activeVariant];
		  	for(int o = 0; o < curValue.filters.length; ++o) {
		  			addFilterItem(data, oldFilter, curValue.filters[o], params[i].filter.id);
		  	}
		  }
	  }

  }
  
  private Frame addFilterItem(byte[] data, FilterSet oldFilter,FilterItem curFilter, String filterName ) {
	  if(data != null) {
	  	for(int p = 0; p < oldFilter.params.length; ++p) {
	  			// A saved value is matched by name against the filter id, the first match wins,
	  			// and it is written into the FilterItem itself.
	  			if(oldFilter.params[p].name.equals(curFilter.id)) { 
	  					curFilter.value = oldFilter.params[p].value;
	  					break;
	  			}
	  		}
	  }
	 	Frame fc = FilterWidgets.createWidget(curFilter, this.filterTable, AppConstants.filterContext, "1.0.0", false, filterName);
	  	// Filters for which no widget is made are left out.
	  	if(fc!=null) {
	  		fc.setAlignment(2);
	  		filterPanel.add(new FrameWrapper(fc));
	  	}
	     return fc;
	  }

  
  @Override
  protected final void onItemSelected( final int itemIndex )
  {
  }


  @Override
  public final void onAction(int key, Frame sender, Frame dest)
  {
    super.onAction(key, sender, dest);
    switch(key)
    {
    	case 7:
    		{
    		if(filterTable == null)
    			break;
    		ObjectList selectedValues = new ObjectList();
    		// Hashtable order need not match the screen order.
    		for (Enumeration e = filterTable.keys() ; e.hasMoreElements() ;) {
    	            Object key1 = e.nextElement();
    	            if(key1 instanceof GameSession)
    	            	((GameSession)key1).input.commit();
    	         	FilterBinding cur = (FilterBinding)filterTable.get(key1);
    	         	ParamValue curValue = FilterWidgets.readValue(cur);
    	         	selectedValues.add(new SessionParameter(cur.key, curValue, cur.kind, null, null));
    	      	}
    		SessionParameter[] values = new SessionParameter[selectedValues.size()];
    		for(int p=0; p<selectedValues.size();++p)
    			values[p] = (SessionParameter)selectedValues.get(p);
    		
    		final FilterSet oldFilter = new FilterSet(values);
    		FeatureFlags.save(filterStorageKey, "1.0.0", "tournamentlistfilters", oldFilter.toBytes());
    		FeatureFlags.setInt(filterStorageKey, "1.0.0", "tournamentlistfilterversion", 1);
    		
    		 close(0);
			 // Screen 114 is tried first, then 119; if neither is found, the filter is only saved.
			 TournamentListScreen scr = (TournamentListScreen)ScreenRegistry.find(114);
			 if(scr == null)
				 scr = (TournamentListScreen)ScreenRegistry.find(119);
			 if(scr != null) {
				scr.resetTournaments();
				scr.requestTournaments(values);
			 }
			 break;
    		}
    	case 8:
        {
        	this.close(0);
        	break;
        }

    }
  }
}
