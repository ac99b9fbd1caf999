/*
 * Keeps several named shopping lists and shows the items of the list chosen in the spinner, with
 * each change written through DbOpenHelper under that list's name. Items arrive from the text
 * field, from speech recognition (request code 1234), from the favorites picker or from the edit
 * screen, and each path updates the adapter `values` and the database together. Gestures from
 * DragNDropListView reach the listener fields, while menu choices come back through
 * mActionListener, which showMenu registers on MenuFragment. Dialogs are opened with showDialog
 * and built in onCreateDialog, and the save dialog's layout is kept in `view` for later reads.
 * Child activities return through onActivityResult, which also clears lockClicks.
 */
package com.fp.voiceshoper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.adapters.ShopItemAdapter;
import com.fp.voiceshoper.adapters.ShopListsAdapter;
import com.fp.voiceshoper.customviews.DragNDropListView;
import com.fp.voiceshoper.db.DbOpenHelper;
import com.fp.voiceshoper.exp.ExpandablelistActivity;
import com.fp.voiceshoper.interfaces.ClickListener;
import com.fp.voiceshoper.interfaces.DragListener;
import com.fp.voiceshoper.interfaces.DropListener;
import com.fp.voiceshoper.interfaces.ListItemsListener;
import com.fp.voiceshoper.interfaces.MenuActionListener;
import com.fp.voiceshoper.interfaces.RemoveListener;
import com.fp.voiceshoper.interfaces.SwipeListener;
import com.fp.voiceshoper.items.ActionItem;
import com.fp.voiceshoper.items.ShopItemData;
import com.fp.voiceshoper.receivers.AlarmsManager;
import com.fp.voiceshoper.utils.Log;
import com.fp.voiceshoper.utils.SpeechRecognitionHelper;
import com.fp.voiceshoper.utils.Vibro;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the four image buttons (onClick(View)) and for the save dialog's
 * buttons and the favorites dialog's cancel button (onClick(DialogInterface, int)).
 */
public class DragNDropListActivity extends ListActivity implements View.OnClickListener,DialogInterface.OnClickListener{

    // Returns true only on the very first run of the application
    public static Boolean CheckCount(Context context){
		  final SharedPreferences settings = context.getSharedPreferences(COUNTER_SETTINGS, Context.MODE_PRIVATE);  
		  int cnt=settings.getInt("count", 0);
		  // The incremented count is stored before the test, so every later call sees 2 or more
		  // and returns false. onCreate calls this, so each creation of the activity counts as a
		  // run.
		  cnt++;
		  final SharedPreferences.Editor editor = settings.edit();  
	      editor.putInt("count",cnt);
	      editor.commit();
		  if (cnt==1){
			  return true;
		  }else{
			  return false; 
		 
		  }
	  }
	  
    
	  /**
	   * Name of the private preferences file that holds the "count" key read by CheckCount.
	   */
	  private static final String COUNTER_SETTINGS="runs";
	    
      /**
       * Ids passed to showDialog and matched in onCreateDialog; they only need to differ from each
       * other.
       */
      public final int SAVE_DIALOG=0;  
      public final int NEW_DIALOG=2;   
      public final int FAV_DIALOG=1;   
      public final int DEL_DIALOG=3;   
    
      /**
       * Offset from the bottom of the visible rows for the next row that remItem hides, starting
       * at 1 for the last visible row.
       */
      private int remcount=1;
	
      /**
       * Number of visible row views captured when clearList starts; it bounds the remItem chain
       * and sets the delay before the data is cleared.
       */
      private int allItems=0;
	
      /**
       * Holds 1 while the save dialog was opened by createNewList and -1 otherwise; saveShopList
       * treats any value of 0 or more as "create a new list".
       */
      private int modeNew=-1;; 
	
      /**
       * Row position chosen for "add to favorites", read when a category is picked in the
       * FAV_DIALOG.
       */
      private int idToFav=0;
	
      /**
       * Set when the favorites picker or the menu is opened, and cleared at the start of
       * onActivityResult for any request code; while it is set, onClick(View) ignores the buttons.
       */
      private Boolean lockClicks=false;

      /**
       * Tracks whether the input row is hidden, so the two-finger up and down swipes only act when
       * the state actually changes.
       */
      private Boolean hided=false;
      
      /**
       * Request codes for startActivityForResult, matched in onActivityResult; the speech result
       * uses the literal 1234 instead.
       */
      private static final int REQ_EDIT = 1;
      private static final int REQ_ADD_FAV = 2;
      private static final int REQ_BY_FAV = 3;
      private static final int REQ_SET_ALARM = 4;
      private static final int REQ_MENU = 5;
      
      /**
       * Action ids given to the QuickAction items and compared in its click listener.
       */
      private static final int ID_BUY_UNBUY = 1;
      private static final int ID_REMOVE = 2;
      private static final int ID_EDIT = 3;
      private static final int ID_ADD_TO_FAVORITES = 4;
      
      /**
       * Layout of the save dialog, assigned in onCreateDialog. createNewList and "save as" read
       * its name field right after showDialog, which works because showDialog builds the dialog
       * before returning.
       */
      private LinearLayout view;

      /**
       * Items of the list selected in the spinner; `Sadapter` holds the list names the spinner
       * shows.
       */
      private ShopItemAdapter  values;
      private ShopListsAdapter Sadapter;
 
     private Spinner spinner;
     private DbOpenHelper dbOpenHelper;
     private AutoCompleteTextView itemsText;
     private AlarmsManager alarm;
     /**
      * Progress dialog shown while the first run presets the favorites.
      */
     ProgressDialog mDialog;

     public SpeechRecognitionHelper Rhelper =null;
    
    /**
     * Hides the text field and the voice, text and favorite buttons; the slide-menu button stays
     * visible, so the menu can still be opened.
     */
    private void hideEditItems(){
    	hideSoftKeyboard();
    	itemsText.setVisibility(View.GONE);
    	ImageView  tmpB = (ImageView) findViewById(R.id.add_from_voice);
    	tmpB.setVisibility(View.GONE);
    	ImageView  tmpB1 = (ImageView) findViewById(R.id.add_from_text);
    	tmpB1.setVisibility(View.GONE);
    	ImageView  tmpB2 = (ImageView) findViewById(R.id.add_from_favorite);
    	tmpB2.setVisibility(View.GONE);
    	hided=true;
    }
    
    private void unHideEditItems(){
    	hideSoftKeyboard();
    	itemsText.setVisibility(View.VISIBLE);
    	ImageView  tmpB = (ImageView) findViewById(R.id.add_from_voice);
    	tmpB.setVisibility(View.VISIBLE);
    	ImageView  tmpB1 = (ImageView) findViewById(R.id.add_from_text);
    	tmpB1.setVisibility(View.VISIBLE);
    	ImageView  tmpB2 = (ImageView) findViewById(R.id.add_from_favorite);
    	tmpB2.setVisibility(View.VISIBLE);
    	hided=false;
    }
    
    /**
     * Receives the slide-out menu choices, because showMenu passes this listener to MenuFragment
     * before starting MenuActivity.
     */
    private MenuActionListener mActionListener=new MenuActionListener() {
		
		@Override
		public void onMenuItemSelect(int idAction) {
			Handler handler = new Handler();

  		switch (idAction) {
  		case NEW_LIST:
  			createNewList();				
  			break;
  		case SAVE_AS:
  			// A new-list dialog that was cancelled leaves modeNew at 1, so save as resets it.
  			modeNew=-1;
  			showDialog(SAVE_DIALOG);
  	    	EditText tmpTxt=(EditText) view.findViewById(R.id.alarmShopListName);
  	    	// Prefills the name field with the current list name, so the user can save under that
  	    	// name or type a new one; saveShopList treats a new name as a rename.
  	    	tmpTxt.setText(spinner.getSelectedItem().toString());
  			break;
  		case CLEAR_LIST:
  				// The clear runs 150 ms later on the main thread through a Handler.
  				handler.postDelayed(new Runnable() {
					public void run() {
		  				clearList();
					}
  				}, 150);
  			break;
  		case DELETE_LIST:
  			showDialog(DEL_DIALOG);
  			break;
  		case SET_ALARM_TO_LIST:
  	    	// Passes the selected list's stored alarm time to SetAlarmActivity; the new time comes
  	    	// back under REQ_SET_ALARM.
  	    	openSetAlarmAct(dbOpenHelper.alarmValue(spinner.getSelectedItem().toString()));
  			break;
  		case SEND_LIST:
  	    	// Builds an SMS body of the list name, a blank line, one "index| name" line per item
  	    	// and a closing marker. For example, a list "Food" with milk (count 1) and eggs (count
  	    	// 10, type 2) gives "Food\n\n0| milk\n1| eggs  | 10 |" plus item_type[2], then a
  	    	// newline and "@end_shop_list@".
  	    	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
  	    	String str=spinner.getSelectedItem().toString()+"\n\n";  	    
  	    	for(int i=0;i<values.getCount();i++){
  	    					str+=String.valueOf(i)+"| "+values.getItem(i).getName();
  	             	       // Count and unit are only added when the count is above 1; the unit is
  	             	       // the item_type array entry at the item's type index.
  	             	       if(values.getItem(i).getCount()>1){
  	             	    	   String[] mystr= getResources().getStringArray(R.array.item_type);
  	             			   String type =mystr[values.getItem(i).getType()];
  	             	    	   str+=String.format("  | %d |%s",values.getItem(i).getCount(), type);
  	             					}
  	    					str+="\n";  
  	                    }
  	    	str+="@end_shop_list@";
  	    			sendIntent.putExtra("sms_body", str); 
  	    			// The "sms_body" extra and this MIME type make ACTION_VIEW open the platform
  	    			// SMS composer with the text filled in.
  	    			sendIntent.setType("vnd.android-dir/mms-sms");
  	    			startActivity(sendIntent);
  			break;
  		case SETTINGS:
  	      	Intent settingsActivity = new Intent(getApplicationContext(),
  	                PropertyPage.class);
  	        startActivity(settingsActivity);
  			break;
  		case EXIT:
  			finish();
  			break;

  		default:
  			break;
  		}
		}
	};
    
    /**
     * Hides the dragged row view and its ImageView01 icon while the DragNDropListView moves it,
     * then shows both again when the drag ends.
     */
    private DragListener mDragListener=new DragListener() {

        int defaultBackgroundColor;
        int backgroundColor = 0;

        public void onDrag(int x, int y, ListView listView) {
        }

        public void onStartDrag(View itemView) {
        	hideSoftKeyboard();
            itemView.setVisibility(View.INVISIBLE);
            itemView.setBackgroundColor(android.R.color.transparent);
            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
            if (iv != null) iv.setVisibility(View.INVISIBLE);

        }

        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(android.R.color.transparent);
            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
            if (iv != null) iv.setVisibility(View.VISIBLE);
          
        }
    };

        /**
         * Handles long clicks and two-finger swipes that DragNDropListView reports with the
         * touched row position.
         */
        private SwipeListener mSwipeListener=new SwipeListener() {
            @Override
        	public void onSwipe(int swipeType, int selectedId, View view) {
            	hideSoftKeyboard();
             switch (swipeType) {
    		case LONG_CLICK:
    			Intent sIntent = new Intent(DragNDropListActivity.this, EditItemActivity.class);
    			// The item and its position are sent to EditItemActivity; it returns that position
    			// as its result code, which the REQ_EDIT branch uses to replace the row.
    			sIntent.putExtra(ShopItemData.class.getCanonicalName(), values.getItem(selectedId));
    			sIntent.putExtra("id",selectedId);
    			startActivityForResult(sIntent,REQ_EDIT);  
    			overridePendingTransition(R.animator.go_next_in,R.animator.go_next_out);
    			break;
    			
    		case TF_SWIPE_LEFT:
    				// A two-finger swipe left clears a non-empty list. On an empty list it deletes
    				// the list itself.
    				if (values.getCount()>0) {
    					clearList();
    					} else{
        					// deleteList takes a spinner position, so the selected name is
        					// converted back to its position here.
        					deleteList(Sadapter.getItemByName(spinner.getSelectedItem().toString()));
    					}
				break;
    		case TF_SWIPE_UP:
				// Two-finger up hides the input row and two-finger down shows it again; the
				// `hided` checks make repeated swipes do nothing.
				if (!hided) hideEditItems(); 
				break;			
    		case TF_SWIPE_DOWN:				
				if (hided) unHideEditItems();
    			break;
    		case TF_SWIPE_RIGHT:
				createNewList();
    			break;	
    		default:
    			break;
    		}			
           }
        };

            
    /**
     * Deletes the row from the database under the selected list name before removing it from the
     * adapter, while the item object can still be read at that position.
     */
    private RemoveListener mRemoveListener=new RemoveListener() {
            public void onRemove(int which) {
                ListAdapter adapter = getListAdapter();
                if (adapter instanceof ShopItemAdapter) {
                	dbOpenHelper.removeItemFromList(((ShopItemAdapter)adapter).getItem(which), Sadapter.getString((int)spinner.getSelectedItemId()));
                    ((ShopItemAdapter)adapter).onRemove(which);
                    getListView().invalidateViews();
                }
            }
        };
        
    /**
     * Routes row gestures: a plain click toggles the bought flag, a touch hides the keyboard, and
     * a center click opens the quick-action popup for that row.
     */
    private ClickListener mClickListener=new ClickListener(){	 	
    	@Override
		public void onClick(int Id) {
    		updeteItemState(!values.getItem(Id).isBuyed(), Id);
		}
    	@Override
		public void onTouch() {
    		hideSoftKeyboard();
    		getListView().invalidateViews();
		}
		@Override
		public void onCenterClick(int Id,View view) {
			QuickActions(Id, view);	
		}
    };
         
    /**
     * Called by ShopListsAdapter for a list-name entry. It first selects that list so the
     * following step acts on it: action 1 asks to delete it and action 2 opens its alarm screen.
     */
    private ListItemsListener mListItemsListener=new ListItemsListener() {	
    	@Override
		public void onDrop(int action,int pos) {
    		spinner.setSelection(pos);
    	   	if(action==1){
    	   		showDialog(DEL_DIALOG);	 
    	   	}
    	   	if(action==2){
    	   		openSetAlarmAct(dbOpenHelper.alarmValue(spinner.getSelectedItem().toString()));
    	   	}
		}
	};
        
    /**
     * While a drag is in progress only the adapter order changes; endDrop then writes the new
     * order to the database in one pass.
     */
    private DropListener mDropListener=new DropListener() {
            @Override
        	public void onDrop(int from, int to, Boolean fromTop) {
                ListAdapter adapter = getListAdapter();
                if (adapter instanceof ShopItemAdapter) {
                    ((ShopItemAdapter)adapter).onDrop(from, to);
                    getListView().invalidateViews();
                }
            }
            @Override
        	public void endDrop() {
            	updateAllItemsInBase();
            }
        };
        
        
        /**
         * Starts empty for the adapter built in onCreate; onItemSelected replaces this reference
         * with each database result and copies the entries into `values`.
         */
        private ArrayList<ShopItemData> models=new ArrayList<ShopItemData>(0);
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            alarm=new AlarmsManager();
            setContentView(R.layout.dragndroplistview);  
            itemsText = (AutoCompleteTextView)findViewById(R.id.itemToAddName);
            itemsText.setOnKeyListener(new View.OnKeyListener() {
            	@Override
            	public boolean onKey(View v, int keyCode, KeyEvent event) {
            		 // On key down, Enter adds the typed text as an item and gives focus back to
            		 // the field 100 ms later; other keys return false so the field still receives
            		 // them. Every event that is not a key down reaches the final return true.
            		 if (event.getAction() == KeyEvent.ACTION_DOWN)
            		        switch (event.getKeyCode()) {
            		        case KeyEvent.KEYCODE_ENTER:
            		        	setByText();
            		        	Handler handler = new Handler();
                            	handler.postDelayed(new Runnable() {
                            		   public void run() {
                            			   itemsText.requestFocus();
            		        	      }
                            	}, 100);
            		        return true;
            		        default:
            		            return false;
            		        }
            		    return true;
            	}
                });
            
            //---code for autocomplete
            String[] prodycts = getResources().getStringArray(R.array.prodycts);
            // Suggestions for the text field come from the "prodycts" string array.
            ArrayAdapter<String>adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line,prodycts);
           
            itemsText.setAdapter(adapter);
            //---end code for autocomplete

            ImageView tmpB = (ImageView) findViewById(R.id.add_from_voice);
            // Each of the four image buttons is handled by onClick(View) in this class.
            tmpB.setOnClickListener(this);      
            ImageView tmpB1 = (ImageView) findViewById(R.id.add_from_text);
            tmpB1.setOnClickListener(this);   
            ImageView tmpB2 = (ImageView) findViewById(R.id.add_from_favorite);
            tmpB2.setOnClickListener(this);
            ImageView tmpB3 = (ImageView) findViewById(R.id.slide_menu);
            tmpB3.setOnClickListener(this);
            
            // The adapter is set before the list view is fetched, so the drag-and-drop view has
            // data when the gesture listeners are attached.
            values = new ShopItemAdapter(this,false,models);
            setListAdapter(values);

            ListView listView = getListView();
            // Gesture listeners are attached only when the layout's list is a DragNDropListView;
            // with any other ListView, no drag, swipe or click callback reaches this activity.
            if (listView instanceof DragNDropListView) {
                ((DragNDropListView)listView).setDropListener(mDropListener);
                ((DragNDropListView)listView).setRemoveListener(mRemoveListener);
                ((DragNDropListView)listView).setDragListener(mDragListener);
                ((DragNDropListView)listView).setClickListener(mClickListener);
                ((DragNDropListView)listView).setSwipeListener(mSwipeListener);
            }
      	    // hideSoftKeyboard uses the window token of `itemsText`, so it can only be called
      	    // after the field was looked up above.
      	    hideSoftKeyboard();
      	  dbOpenHelper=new DbOpenHelper(this);
        
          // Check counter
          if(CheckCount(getApplicationContext())){
        	  mDialog = ProgressDialog.show(this, "", 
                      getString(R.string.loadng_pw), true);
               	
        	  Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
           	   public void run() {
           		dbOpenHelper.presetFav(getApplicationContext());
       	    	mDialog.dismiss();
       	    	Intent sIntent = new Intent(DragNDropListActivity.this, GestHelpActivity.class);
       	    	startActivity(sIntent);	
           	      }
           	}, 1000);
          }
    	    

        spinner = (Spinner)findViewById(R.id.itemType);
        // The spinner shows the list names from the database; selecting one loads its items
        // through onItemSelected.
        Sadapter=new ShopListsAdapter(this,dbOpenHelper.getListsNames(),mListItemsListener);     
        spinner.setAdapter(Sadapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
                // Reloads the chosen list from the database and copies it into the adapter one
                // entry at a time before redrawing.
                models=dbOpenHelper.getListsItems(parent.getItemAtPosition(position).toString());
              
                values.clear();
				 for(int i=0;i<models.size();i++)
					   values.add(models.get(i));
                 values.notifyDataSetChanged();
                 getListView().invalidateViews();      
            } 
            
            public void onNothingSelected(AdapterView<?> parent) {
              // Do nothing.
            } 
        });
        // Registers alarms again for all stored lists each time the activity is created.
        alarm.updateAlarms(dbOpenHelper.getLists(), getApplicationContext());
        }
        
        /**
         * Rewrites the whole list in its new order: it first removes every current item from the
         * database, then adds them back in adapter order, so the stored order follows the screen.
         */
        private void updateAllItemsInBase() {
        	for(int i=0;i<values.getCount();i++){
        		dbOpenHelper.removeItemFromList(values.getItem(i), Sadapter.getString((int)spinner.getSelectedItemId()));
    		}
    		for(int i=0;i<values.getCount();i++){
    			dbOpenHelper.addItemToList(values.getItem(i), Sadapter.getString((int)spinner.getSelectedItemId()));
    		}
		}
      
        /**
         * The current alarm time is sent as "Atim"; the chosen time is stored in the REQ_SET_ALARM
         * branch of onActivityResult.
         */
        private void   openSetAlarmAct(long time){
        	 Intent stInt=new Intent(DragNDropListActivity.this, SetAlarmActivity.class);
 	    	 stInt.putExtra("Atim", time);	
 	    	 startActivityForResult(stInt,REQ_SET_ALARM);
        }
        
        /**
         * Opens the save dialog in new-list mode and prefills a free name: "new", or "new0",
         * "new1" and so on when "new" is taken.
         */
        private void createNewList(){
       		modeNew=1;
    	    showDialog(SAVE_DIALOG);
    	    EditText tmpTxt=(EditText) view.findViewById(R.id.alarmShopListName);
        	tmpTxt.setText(addNewList("new",0));
        }
        
        /**
         * In new-list mode, creates an empty list and selects it. Otherwise, when the entered name
         * is not an existing list, it renames: after 20 ms a list with the new name is created,
         * the current items are copied in and the spinner is rebuilt; after 60 ms the old list is
         * deleted. For example, "Food" saved as "Weekly" ends with only "Weekly", holding Food's
         * items. An existing name changes nothing.
         */
        private void saveShopList(String listName){
        	// The current name is captured before the spinner changes, so the delayed delete
        	// removes the list that was shown when saving started.
        	String tmpListName=spinner.getSelectedItem().toString();
        	if(modeNew>=0){
        		// A typed name that already exists becomes unique, so "Food" becomes "Food0" when
        		// "Food" is taken.
        		listName=addNewList(listName,0);
        	    values.clear();
           		values.notifyDataSetChanged();
                getListView().invalidateViews();
        		dbOpenHelper.addShopList(listName);
        		Sadapter.addItem(listName);
            	Sadapter.notifyDataSetChanged();
            	spinner.invalidate();
            	spinner.setSelection(Sadapter.getCount()-1);
            	// Resetting the mode here, after the name was added to the spinner, makes the
            	// contain check below true, so the rename block does not run after a new list is
            	// created.
            	modeNew=-1;
    		}
    		String lname=listName;
    		
    		if (!Sadapter.contain(listName)){
    	   	   Handler handler2 = new Handler();
    	   	   handler2.postDelayed(new Runnable() {
    	       	   public void run() {
    	       		dbOpenHelper.addShopList(lname);
    	        	for(int i=0;i<values.getCount();i++){
    	        		dbOpenHelper.addItemToList(values.getItem(i), lname);
    	    		}
    	        	Sadapter.clear();
    	        	List<String> listsitems=dbOpenHelper.getListsNames();
    	        	 for (int i = 0; i < listsitems.size(); i++) {
    	        		 Sadapter.addItem(listsitems.get(i));
                	 } 
                	 Sadapter.notifyDataSetChanged();
    	        	spinner.invalidate();
                	spinner.setSelection(Sadapter.getCount()-1);
                	Sadapter.notifyDataSetChanged();
                	spinner.invalidate();
    	          }
       		}, 20);
    	   	   Handler handler = new Handler();
    	   	   handler.postDelayed(new Runnable() {
    	       	   public void run() {	
    	       		dbOpenHelper.deleteList(tmpListName);
    	       		Sadapter.remove(tmpListName);
                	Sadapter.notifyDataSetChanged();
    	          }
       		}, 60);
    		}
        }
       
        /**
         * Removes the list at this spinner position from the database and the spinner. When no
         * entry is left, it empties the item view and refills the spinner from the names the
         * database now reports, selecting the last one.
         */
        private void deleteList(int pos){
        	   dbOpenHelper.deleteList(Sadapter.getItem(pos));
        	   Sadapter.remove(Sadapter.getItem(pos));
               Sadapter.notifyDataSetChanged();
               if (Sadapter.getCount()==0){
            	   values.clear();
          		   values.notifyDataSetChanged();
                   getListView().invalidateViews();
                   List<String> listsitems=dbOpenHelper.getListsNames();
                   for (int i = 0; i < listsitems.size(); i++) {
                  		 Sadapter.addItem(listsitems.get(i));
                   	 } 
                   	 Sadapter.notifyDataSetChanged();
            	spinner.invalidate();
            	spinner.setSelection(Sadapter.getCount()-1);
            	Sadapter.notifyDataSetChanged();
            	spinner.invalidate();
               }
          
        }
        
        // Hides the visible rows one by one from the bottom, 100 ms apart
        private void remItem(){
        	// Counts from the bottom of the visible rows. With 5 visible rows, remcount 1 picks
        	// child 4, then 3, 2, 1, and child 0 when remcount reaches 5 and the chain stops.
        	int wantedChild=getListView().getChildCount()-remcount;
    		View curenView;
    		try{
    			curenView =getListView().getChildAt(wantedChild);
    		   if (curenView!= null) {
    			   curenView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.animator.go_next_out));
    			   curenView.setVisibility(View.INVISIBLE);
    			}
    		}catch (Exception e){}
    		
    		if (remcount<allItems){
    			Handler handler = new Handler();
    		    handler.postDelayed(new Runnable() {
    		       public void run() {	
    				 remcount=remcount+1;
    				 remItem();	
    		          }
    		    	}, 100);
    		 }
        }
        
        /**
         * Does nothing for an empty list. Otherwise it starts the row-by-row hide animation, then
         * deletes the items from the database and the adapter once the animation time has passed.
         */
        private void clearList(){
        	if (values.getCount()>0){
        		remcount=1;
        		allItems=getListView().getChildCount();
        		remItem();
        		Handler handler = new Handler();
		        handler.postDelayed(new Runnable() 
		        {
		           public void run() 
		           {
                		for(int i=0;i<values.getCount();i++){
                   			dbOpenHelper.removeItemFromList(values.getItem(i), spinner.getSelectedItem().toString());
                   		}
                		values.clear();
                		values.notifyDataSetInvalidated();
                		getListView().invalidateViews();
		    	}
		    	}, (allItems)*102+400);
        	}
    		}
        
        // Returns a list name not yet used, appending a number when needed
        private String addNewList(String nListName,int id){
        	// Tries the name first, then the name followed by 0, 1, 2 and so on; with "new" and
        	// "new0" taken, the recursion returns "new1".
        	if (Sadapter.contain(nListName)){
        		if (Sadapter.contain(nListName+String.valueOf(id))) 
        			nListName=addNewList(nListName,id+1);
        		else nListName=nListName+String.valueOf(id);
        	}
        	return nListName;
        }
        @Override
        protected Dialog onCreateDialog(int id) {
            // The activity builds each dialog id only once and reuses it, so `view` is inflated
            // once and the favorites dialog reads idToFav at click time, not at creation time.
            AlertDialog dialog = null;
            if (id==DEL_DIALOG){
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setMessage(getString(R.string.del_dialog_mes))
            			.setCancelable(false)
            	       .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	                dialog.cancel();
            	                try{
            	                // Deletes the list currently selected in the spinner; any
            	                // exception from the lookup or delete is ignored.
            	                deleteList(Sadapter.getItemByName(spinner.getSelectedItem().toString()));
            	               } catch (Exception e){}
            	           }
            	       })
            	       .setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	                dialog.cancel();
            	           }
            	       });
            	dialog  = builder.create();
            }else if(id==SAVE_DIALOG){
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle(getString(R.string.save_dialog_caption));
            	view = (LinearLayout) getLayoutInflater().inflate(R.layout.savedialog,null);
                builder.setView(view);
                builder.setCancelable(false);
                // Both save-dialog buttons go to onClick(DialogInterface, int) in this class,
                // which reads the name field from `view`.
                builder.setPositiveButton(getString(R.string.save_button), this);
                builder.setNegativeButton(getString(R.string.cancel_button), this);
                dialog  = builder.create();
            }else if(id==FAV_DIALOG){	
        				String[] mCatsName=getResources().getStringArray(R.array.item_categories);
    	            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	            	builder.setTitle(getString(R.string.select_category_item));
    	            	builder.setItems(mCatsName, new  DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item){
								// Sets the chosen category as the item's group before storing it
								// in the favorites table.
								values.getItem(idToFav).setGroup(mCatsName[item]);
								dbOpenHelper.addItemToFav(values.getItem(idToFav));	
							}
						});	
    	            	builder.setNegativeButton(getString(R.string.cancel_button), this);
    	                builder.setCancelable(true);
    	            	dialog  = builder.create();
        		      }
            	return dialog;
        	}

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
	            	EditText tmpTxt=(EditText) view.findViewById(R.id.alarmShopListName);
		    		// A non-empty name is handed to saveShopList, which uses modeNew to choose
		    		// between creating and renaming; an empty name shows an error toast.
		    		if(tmpTxt.getText().length()>0){
		    			saveShopList(tmpTxt.getText().toString());
		    			dialog.dismiss();
		    		}else
		    				Toast.makeText(this, getString(R.string.error_file_name), Toast.LENGTH_LONG).show();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}

			@Override
			public void onClick(View v) {
				// Vibration and keyboard hiding happen on every click, even while lockClicks
				// blocks the buttons.
				Vibro.vibrate(getApplicationContext(), 20);
			    hideSoftKeyboard();
				if (lockClicks==false)
				switch (v.getId()) {
			    case R.id.add_from_voice:
			    	SpeechRecognitionHelper.run(this);
			        break;
			    case R.id.add_from_text:
			    	setByText();
			        break;
			    case R.id.add_from_favorite:
			        	 // Locks the buttons until the favorites picker returns, so a second tap
			        	 // cannot open another picker.
			        	 lockClicks=true;
			        	 startActivityForResult(new Intent(this,ExpandablelistActivity.class),REQ_BY_FAV);
			        break;
			    case R.id.slide_menu:
			    	lockClicks=true;
			    		showMenu();
			        break;

				default:
					break;
				}
				
			}  
			
			public void showMenu() {
				hideSoftKeyboard();
				// The menu activity reports choices through this static listener, so it is set
				// before MenuActivity starts.
				MenuFragment.setListener(mActionListener);
				
				// Converts 50 dp to pixels for the current screen, for example 100 px at density
				// 2.0, and passes the width with inner_content to SlideoutActivity.prepare.
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	            SlideoutActivity.prepare(this, R.id.inner_content, width);
				startActivityForResult(new Intent(this,MenuActivity.class),REQ_MENU);	
				overridePendingTransition(0, 0);
			}
			
		    @Override
	        public boolean onKeyUp(int keyCode, KeyEvent event) {
	        	   boolean result = true;
	        	   if (keyCode == KeyEvent.KEYCODE_MENU) {
	        		   showMenu();
	        	   } else if(keyCode == KeyEvent.KEYCODE_BACK){
	       		     // Back moves the whole task to the background instead of finishing the
	       		     // activity, so the list state stays in memory.
	       		     moveTaskToBack(true);
                    }else
	        		   result = super.onKeyUp(keyCode, event);
	        	   return result;
	        	}
		    
		    /**
		     * Builds a popup with four actions for the row at selectedId. The first action reads
		     * "unbuy" with the shopping icon when the item is already bought, and "buy" with the
		     * check icon otherwise.
		     */
		    private void QuickActions(int selectedId, View view){
		        String buy_unbuy=getString(R.string.action_buy);
		        Drawable buyRes=getResources().getDrawable(R.drawable.icon_check);
		        if (values.getItem(selectedId).isBuyed()) {
		            buy_unbuy=getString(R.string.action_unbuy);
		            buyRes=getResources().getDrawable(R.drawable.icon_shopping);
		        }
		        ActionItem addItem      = new ActionItem(ID_BUY_UNBUY,  buy_unbuy      , buyRes);
		        ActionItem acceptItem   = new ActionItem(ID_REMOVE,getString(R.string.action_rem)   , getResources().getDrawable(R.drawable.icon_circledelete));
		        ActionItem editItem   = new ActionItem(ID_EDIT,getString(R.string.action_edit)   ,getResources().getDrawable(R.drawable.icon_edit));
		        ActionItem addtofav   = new ActionItem(ID_ADD_TO_FAVORITES,getString(R.string.action_add_to_fav)   ,getResources().getDrawable(R.drawable.icon_favoritefile));
		        
		        final QuickAction mQuickAction = new QuickAction(getApplicationContext());
		        
		        mQuickAction.addActionItem(addItem);
		        mQuickAction.addActionItem(acceptItem);
		        mQuickAction.addActionItem(editItem);
		        mQuickAction.addActionItem(addtofav);
		        
		        //setup the action item click listener
		        final int selected=selectedId;
		        final View curenView=view;
		        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
		        	@Override
		        	public void onItemClick(QuickAction quickAction, int pos, int actionId) {
						
						if (actionId == ID_BUY_UNBUY) {
							updeteItemState(values.getItem(selected).isBuyed()?false:true, selected);
						} else if (actionId == ID_REMOVE) {
							// Plays the slide-out animation on the row and removes it 400 ms later
							// through mRemoveListener, which deletes the database row before the
							// adapter entry.
							curenView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.animator.go_next_out));
					        Handler handler = new Handler();
					        handler.postDelayed(new Runnable() {
								public void run() {	
						        	mRemoveListener.onRemove(selected);  	
							    	}
			    			}, 400);
						} else if (actionId == ID_EDIT) {
							 Intent sIntent = new Intent(DragNDropListActivity.this, EditItemActivity.class);
				    			sIntent.putExtra(ShopItemData.class.getCanonicalName(), values.getItem(selected));
				    			sIntent.putExtra("id",selected);
				    			startActivityForResult(sIntent,REQ_EDIT);  
				    			overridePendingTransition(R.animator.go_next_in,R.animator.go_next_out);
						} else if (actionId == ID_ADD_TO_FAVORITES) {
							addToFavorites(selected);
						}
					}
				});
		       
		        mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
					@Override
					public void onDismiss() {	
					}
				});
		        
		        mQuickAction.show(view);

		    }
		    
		    void setList(){	
				 try{
			    	// Selects the list named by the "nametime" extra of the launching intent when
			    	// such a list exists. A missing extra makes the length call throw, and the
			    	// catch ignores it.
			    	String shopname= getIntent().getStringExtra("nametime");
			    	if(shopname.length()>0&&Sadapter.contain(shopname)){
			    		spinner.setSelection(Sadapter.getItemByName(shopname));
			    		spinner.invalidate();
			    	}
			    }catch (Exception e){
				}
		    }
		    
			@Override
			public void onStart() {
				// setList runs in both onStart and onResume, so the list from the intent is
				// selected again whenever the activity comes back to the front.
				super.onStart();
				setList();
			  }
			@Override
			public void onResume() {
				super.onResume();
				setList();
			  }
			
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Any returning child activity unlocks the buttons, whatever its request code.
				lockClicks=false;
				Log.v("RES ACT","RES ACT");
				switch (requestCode) {
				case REQ_EDIT:
		             // resultCode carries the edited row's position. Any negative code, such as
		             // RESULT_OK (-1), leaves the list unchanged, and so does Back, which returns
		             // RESULT_CANCELED (0) without data.
		             if(resultCode>=0&&data!=null){
			        	 ShopItemData tmpD = data.getParcelableExtra(ShopItemData.class.getCanonicalName());
		 		            // The edited row is written back by clearing the list's database rows,
		 		            // replacing the adapter entry at the position given by resultCode,
		 		            // then storing all items again in order.
		 		            for(int i=0;i<values.getCount();i++){
		               		     dbOpenHelper.removeItemFromList(values.getItem(i), spinner.getSelectedItem().toString());
		  		            }
	 	    				values.remove(values.getItem(resultCode));//remove
 		    				values.insert(tmpD, resultCode);//insert
		 		            values.notifyDataSetChanged();
		   	                getListView().invalidateViews(); 
		   	                for(int i=0;i<values.getCount();i++){
		                        dbOpenHelper.addItemToList(values.getItem(i), spinner.getSelectedItem().toString());
		 		            }
                              }
					break;
				case REQ_ADD_FAV:
					
					break;
				case REQ_BY_FAV:
					if( resultCode >= 0&&data!=null){
			    		   try{
			    				// Items chosen in the favorites picker arrive as the "setedVals"
			    				// parcel list. Each one is appended to the view and stored under
			    				// the selected list; a failure is only logged.
			    				ArrayList<ShopItemData> parcels = data.getExtras().getParcelableArrayList("setedVals");
			    				for(int i=0;i<parcels.size();i++){
			    					values.add(parcels.get(i));
			    				    dbOpenHelper.addItemToList(parcels.get(i), spinner.getSelectedItem().toString());
			    				}
			    				values.notifyDataSetChanged();
			 	                getListView().invalidateViews(); 
			    		   }catch (Exception e){
						Log.v("Exeption",e.toString());
					}  
					  }
					break;
				case REQ_SET_ALARM:
					// Back returns RESULT_CANCELED (0) without data, and the alarm stays as it was.
					if(resultCode>=0&&data==null) break;
					long alarmValue=0;
						   // With a result code of 0 or more and data, the new time is read from
						   // "AlarmTime" (0 if absent). A negative code skips this and stores 0.
						   // Either way all alarms are then registered again from the database.
						   if(resultCode>=0){
							alarmValue=data.getLongExtra("AlarmTime", 0);
							}
					    Log.v("SET_ALM",spinner.getSelectedItem().toString()+"   |    "+String.valueOf(alarmValue));
					    dbOpenHelper.setAlarm(spinner.getSelectedItem().toString(), alarmValue);
					    alarm.updateAlarms(dbOpenHelper.getLists(), getApplicationContext());
					    spinner.invalidate();
	                    Sadapter.notifyDataSetChanged();
					break;
					
				case REQ_MENU:
					Log.v("RES ACT","RES ACT");
					break;
					
				// speech recognition result
				case 1234:
                    if(data!=null){
                   	   try{
                   	   ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	                           // Only the first recognition match becomes a new item; an empty
	                           // match list adds nothing.
	                           if(matches.size()>0) setItem(matches.get(0));

                   	   }catch (Exception e){
                   	   }
                     }
					break;

				default:
					break;
				}
			}

			/**
			 * Stores the row position for the category dialog, whose click handler adds that item
			 * to the favorites.
			 */
			private void addToFavorites(int selected) {
			    idToFav=selected;
	            showDialog(FAV_DIALOG);
			}
			
			/**
			 * Uses the text field's window token, so it works whichever view has focus, as long as
			 * `itemsText` has been assigned.
			 */
			public void hideSoftKeyboard() {
			    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(itemsText.getWindowToken(), 0); 
			}

			/**
			 * Updates the bought flag in the adapter first, then writes that item's new state to
			 * the database under the selected list.
			 */
			private void updeteItemState(Boolean st, int Id) {
				values.setBuy(Id, st);
				values.notifyDataSetChanged();
				dbOpenHelper.updItemFromList(values.getItem(Id), Sadapter.getString((int)spinner.getSelectedItemId()));
				getListView().invalidateViews();		
			}
			
			public void setItem(String itemName){
				// Creates the item from the name alone, appends it to the end of the view and
				// stores it under the name of the list selected in the spinner.
				final ShopItemData tmpShopItem=new ShopItemData(itemName);
				values.addItem(tmpShopItem);
            	values.notifyDataSetChanged();   
            	getListView().invalidateViews(); 
            	dbOpenHelper.addItemToList(tmpShopItem, spinner.getSelectedItem().toString());
			}
				
			private void setByText() {
				String str="";
	    		// An empty field shows an error toast instead of adding an item; the field is
	    		// cleared in both cases.
	    		if(itemsText.getText().length()>0){
	    			   str=itemsText.getText().toString();
	        		   setItem(str);
	    				}else Toast.makeText(this,getString(R.string.size_text_error), Toast.LENGTH_LONG).show();
			    	   itemsText.setText("");
			}

			
}
