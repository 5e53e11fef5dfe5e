/*
 * Shows one stored code record from the Firebase "Codebase" node, chosen by the "id" value in the
 * "key" preferences, as up to ten named tabs of syntax-colored text. initialize binds the views
 * and starts a child listener on the node. For each child that arrives it reads the whole node
 * once, and when the child key matches the stored id it fills the title, tabs and delete button
 * and then detaches the listener. initializeLogic styles the views, hides the content until data
 * arrives, and loads an interstitial ad that is shown as soon as it loads. Each tab click restyles
 * every tab and puts that tab's code into textview1, where a TextWatcher recolors it.
 */
package com.BRAVIREX.ANDROID.CODES;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewActivity extends AppCompatActivity
{
	
	/**
	 * All database references in this class come from this one default instance.
	 */
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private FloatingActionButton _fab;
	private LinearLayout linear1;
	/**
	 * Container card styled by initializeLogic through _CardView.
	 */
	private LinearLayout activit_class;
	private ScrollView vscroll1;
	private LinearLayout dot_1;
	private LinearLayout dot_2;
	private LinearLayout dot_3;
	private ProgressBar progressbar1;
	private TextView textview2;
	private LinearLayout linear5;
	private ImageView del;
	private HorizontalScrollView hscroll1;
	private LinearLayout linear4;
	private TextView class1;
	private TextView class2;
	private TextView class3;
	private TextView class4;
	private TextView class5;
	private TextView class6;
	private TextView class7;
	private TextView class8;
	private TextView class9;
	private TextView class10;
	private LinearLayout linear2;
	private TextView textview1;
	private InterstitialAd ads;
	/**
	 * Preferences whose "id" entry names the record to show; the load, the view count and the
	 * delete action all read it.
	 */
	private SharedPreferences key;
	private AlertDialog.Builder dialog;
	private SharedPreferences viewed;
	/**
	 * Delete writes "del" = "true" here before removing the record, so other code reading this
	 * file can tell a deletion happened.
	 */
	private SharedPreferences delete_sh;
	
	/**
	 * Position in listMap of the record checked by the current single-value callback; it is reset
	 * in onChildAdded, raised after every callback, and cast to int before indexing.
	 */
	private double listIndex = 0;
	private String buildId = "";
	/**
	 * Scratch map for the view-count update; it is rebuilt before each use and cleared after
	 * updateChildren.
	 */
	private HashMap<String, Object> mapv = new HashMap<>();
	/**
	 * View count read from the matched record's "view" field.
	 */
	private double views = 0;
	/**
	 * Local file of record ids already counted on this device, each stored as "<id>".
	 */
	private String path = "";
	private String read = "";
	/**
	 * text1 to text10 hold the code body of each visible tab, copied in when the record loads; a
	 * tab whose check flag is not "true" keeps an empty string.
	 */
	private String text1 = "";
	private String text2 = "";
	private String text3 = "";
	private String text4 = "";
	private String text5 = "";
	private String text6 = "";
	private String text7 = "";
	private String text8 = "";
	private String text9 = "";
	private String text10 = "";
	
	/**
	 * Snapshot of every child under "Codebase", rebuilt on each single-value read, in the order
	 * getChildren returns them.
	 */
	private ArrayList<HashMap<String, Object>> listMap = new ArrayList<>();
	
	/**
	 * Root of all record reads, view updates and deletes in this class.
	 */
	private DatabaseReference Codebase = _firebase.getReference("Codebase");
	private ChildEventListener _Codebase_child_listener;
	private AdListener _ads_ad_listener;
	
	/**
	 * initialize always runs, so the Firebase listener starts before the permission result is
	 * known. initializeLogic runs at once only when neither storage permission is denied;
	 * otherwise it waits for request 1000 to return.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.view);
		initialize(_savedInstanceState);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		}
		else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	/**
	 * For request 1000 this calls initializeLogic whatever the grant results are, so the styling
	 * and ad setup happen either way.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Binds every view, opens the three preference files, wires all click handlers and registers
	 * the Codebase child listener. The ad listener is only built here; it is attached to ads
	 * later, in initializeLogic.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_fab = (FloatingActionButton) findViewById(R.id._fab);
		
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		activit_class = (LinearLayout) findViewById(R.id.activit_class);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		dot_1 = (LinearLayout) findViewById(R.id.dot_1);
		dot_2 = (LinearLayout) findViewById(R.id.dot_2);
		dot_3 = (LinearLayout) findViewById(R.id.dot_3);
		progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		del = (ImageView) findViewById(R.id.del);
		hscroll1 = (HorizontalScrollView) findViewById(R.id.hscroll1);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		class1 = (TextView) findViewById(R.id.class1);
		class2 = (TextView) findViewById(R.id.class2);
		class3 = (TextView) findViewById(R.id.class3);
		class4 = (TextView) findViewById(R.id.class4);
		class5 = (TextView) findViewById(R.id.class5);
		class6 = (TextView) findViewById(R.id.class6);
		class7 = (TextView) findViewById(R.id.class7);
		class8 = (TextView) findViewById(R.id.class8);
		class9 = (TextView) findViewById(R.id.class9);
		class10 = (TextView) findViewById(R.id.class10);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		textview1 = (TextView) findViewById(R.id.textview1);
		key = getSharedPreferences("key", Activity.MODE_PRIVATE);
		dialog = new AlertDialog.Builder(this);
		viewed = getSharedPreferences("viewed", Activity.MODE_PRIVATE);
		delete_sh = getSharedPreferences("delete_sh", Activity.MODE_PRIVATE);
		
		dot_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					
				}
		});
		
		// Confirms before deleting. A positive answer removes the whole child keyed by the stored
		// id and closes the activity; Cancel only dismisses the dialog.
		del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					dialog.setTitle("Delete");
					dialog.setMessage("Delete your code");
					dialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// commit writes synchronously, so the flag is on disk before
								// finish runs.
								delete_sh.edit().putString("del", "true").commit();
								Codebase.child(key.getString("id", "")).removeValue();
								finish();
							}
					});
					dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
					});
					dialog.create().show();
				}
		});
		
		// The ten tab handlers follow one pattern. _selection greys every tab, then the tapped tab
		// gets the blue top-rounded background and light text, and its stored code goes into
		// textview1. Once _SpanText has registered its watcher, that setText recolors the code.
		class1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class1);
					class1.setTextColor(0xFFEFEFEF);
					textview1.setText(text1);
				}
		});
		
		class2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class2);
					class2.setTextColor(0xFFEFEFEF);
					textview1.setText(text2);
				}
		});
		
		class3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class3);
					class3.setTextColor(0xFFEFEFEF);
					textview1.setText(text3);
				}
		});
		
		class4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class4);
					class4.setTextColor(0xFFEFEFEF);
					textview1.setText(text4);
				}
		});
		
		class5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class5);
					class5.setTextColor(0xFFEFEFEF);
					textview1.setText(text5);
				}
		});
		
		class6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class6);
					class6.setTextColor(0xFFEFEFEF);
					textview1.setText(text6);
				}
		});
		
		class7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class7);
					class7.setTextColor(0xFFEFEFEF);
					textview1.setText(text7);
				}
		});
		
		class8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class8);
					class8.setTextColor(0xFFEFEFEF);
					textview1.setText(text8);
				}
		});
		
		class9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class9);
					class9.setTextColor(0xFFEFEFEF);
					textview1.setText(text9);
				}
		});
		
		class10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_selection();
					_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class10);
					class10.setTextColor(0xFFEFEFEF);
					textview1.setText(text10);
				}
		});
		
		// Copies the full text of textview1, including any tab content, as plain text, then shows
		// the current ad and starts loading the next one.
		_fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", textview1.getText().toString()));
					SketchwareUtil.showMessage(getApplicationContext(), "copyToClipboard");
					ads.show();
					// Because onAdLoaded calls show, this new load pops up another ad as soon as
					// it finishes.
					ads.loadAd(new AdRequest.Builder().build());
				}
		});
		
		// Each added child causes a full single read of the node instead of using _param1
		// directly. The read is needed to fill listMap, which the callback indexes by position.
		_Codebase_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				final String _childKey = _param1.getKey();
				// Resetting here makes the next callback start from position 0. Each later
				// callback raises the index by one, so the record at listIndex is the one checked
				// against _childKey.
				listIndex = 0;
				Codebase.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						// A new list per read, so records from an earlier snapshot never mix in.
						listMap = new ArrayList<>();
						// A child that cannot be read as a map stops the loop here; the children
						// already read stay in listMap and the exception is only printed.
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
							};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								listMap.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						// Fills the screen only when the child that triggered this read is the
						// stored record; callbacks for other children skip straight to the
						// increment below.
						if (_childKey.equals(key.getString("id", ""))) {
							buildId = Build.ID;
							
							// The delete button shows when the record's "user_id" equals this
							// device's Build.ID, or when Build.ID equals the fixed string below;
							// otherwise it is hidden.
							if ((listMap.get((int)listIndex)).get("user_id").toString().equals(buildId)) {
								del.setVisibility(View.VISIBLE);
							}
							else {
								if (buildId.equals("R16NW")) {
									del.setVisibility(View.VISIBLE);
								}
								else {
									del.setVisibility(View.GONE);
								}
							}
							textview2.setVisibility(View.VISIBLE);
							textview1.setVisibility(View.VISIBLE);
							textview2.setText((listMap.get((int)listIndex)).get("title").toString());
							views = Double.parseDouble((listMap.get((int)listIndex)).get("view").toString());
							progressbar1.setVisibility(View.GONE);
							// A file under external storage, which is why onCreate asks for the
							// read and write storage permissions.
							path = FileUtil.getExternalStorageDir().concat("/.androids/data.txt");
							read = FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/.androids/data.txt"));
							// A record is counted at most once per device. If its id is not yet in
							// the file, its view count goes up by one and "<id>" is appended, so
							// later opens skip the update.
							if (!read.contains(key.getString("id", ""))) {
								mapv = new HashMap<>();
								mapv.put("view", String.valueOf((long)(views + 1)));
								Codebase.child(key.getString("id", "")).updateChildren(mapv);
								mapv.clear();
								FileUtil.writeFile(path, read.concat("<".concat(key.getString("id", "").concat(">"))));
							}
							// Each of the ten tabs is shown only when its "code_checkN" field is
							// exactly the string "true". Its label then comes from "code_nameN"
							// and its body from "code_textN".
							if ((listMap.get((int)listIndex)).get("code_check1").toString().equals("true")) {
								class1.setText((listMap.get((int)listIndex)).get("code_name1").toString());
								text1 = (listMap.get((int)listIndex)).get("code_text1").toString();
								class1.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check2").toString().equals("true")) {
								class2.setText((listMap.get((int)listIndex)).get("code_name2").toString());
								text2 = (listMap.get((int)listIndex)).get("code_text2").toString();
								class2.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check3").toString().equals("true")) {
								class3.setText((listMap.get((int)listIndex)).get("code_name3").toString());
								text3 = (listMap.get((int)listIndex)).get("code_text3").toString();
								class3.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check4").toString().equals("true")) {
								class4.setText((listMap.get((int)listIndex)).get("code_name4").toString());
								text4 = (listMap.get((int)listIndex)).get("code_text4").toString();
								class4.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check5").toString().equals("true")) {
								class5.setText((listMap.get((int)listIndex)).get("code_name5").toString());
								text5 = (listMap.get((int)listIndex)).get("code_text5").toString();
								class5.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check6").toString().equals("true")) {
								class6.setText((listMap.get((int)listIndex)).get("code_name6").toString());
								text6 = (listMap.get((int)listIndex)).get("code_text6").toString();
								class6.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check7").toString().equals("true")) {
								class7.setText((listMap.get((int)listIndex)).get("code_name7").toString());
								text7 = (listMap.get((int)listIndex)).get("code_text7").toString();
								class7.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check8").toString().equals("true")) {
								class8.setText((listMap.get((int)listIndex)).get("code_name8").toString());
								text8 = (listMap.get((int)listIndex)).get("code_text8").toString();
								class8.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check9").toString().equals("true")) {
								class9.setText((listMap.get((int)listIndex)).get("code_name9").toString());
								text9 = (listMap.get((int)listIndex)).get("code_text9").toString();
								class9.setVisibility(View.VISIBLE);
							}
							if ((listMap.get((int)listIndex)).get("code_check10").toString().equals("true")) {
								class10.setText((listMap.get((int)listIndex)).get("code_name10").toString());
								text10 = (listMap.get((int)listIndex)).get("code_text10").toString();
								class10.setVisibility(View.VISIBLE);
							}
							// After the stored record is shown the listener is detached, so later
							// child events do not repeat the fill or register another TextWatcher.
							Codebase.removeEventListener(_Codebase_child_listener);
							// Registers the highlighter on textview1. The keyword color is orange,
							// identifiers and calls are grey-blue, numbers and annotations are
							// green, strings are blue and comments are grey.
							_SpanText("#EF6C00", "#78909C", "#4CAF50", "#008dcd", "#9e9e9e", textview1);
						}
						listIndex++;
						// Runs on every callback, matched or not. After the match it shows the
						// first tab's code, and this setText fires the watcher just added so the
						// code is colored.
						textview1.setText(text1);
					}
					@Override
					public void onCancelled(DatabaseError _databaseError) {
						progressbar1.setVisibility(View.GONE);
						SketchwareUtil.showMessage(getApplicationContext(), _databaseError.getMessage());
					}
				});
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
				progressbar1.setVisibility(View.GONE);
				SketchwareUtil.showMessage(getApplicationContext(), _databaseError.getMessage());
			}
		};
		Codebase.addChildEventListener(_Codebase_child_listener);
		
		// Every successful load calls show at once. Both the load started in initializeLogic and
		// each reload after the fab tap therefore bring up an ad without further action.
		_ads_ad_listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				ads.show();
			}
			
			@Override
			public void onAdFailedToLoad(int _param1) {
				
			}
			
			@Override
			public void onAdOpened() {
				
			}
			
			@Override
			public void onAdClosed() {
				
			}
		};
	}
	
	/**
	 * Styles the screen and hides the title, code and all tabs until the record arrives. It also
	 * makes textview1 selectable, then creates the interstitial, attaches the listener built in
	 * initialize and starts the first ad load.
	 */
	private void initializeLogic() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A light status bar gives dark icons on the white bar; these calls exist only from
			// API 23.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );getWindow().setStatusBarColor(Color.WHITE);
		}
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/search.ttf"), Typeface.NORMAL);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/search.ttf"), Typeface.NORMAL);
		_RippleEffects("Grey", del);
		_CardView("#ffffff", 0, 5, linear1);
		_CardView("#ffffff", 0, 5, activit_class);
		_CardView("#008dcd", 50, 2, dot_1);
		_CardView("#efefef", 50, 2, dot_2);
		_CardView("#4CAF50", 50, 2, dot_3);
		textview2.setVisibility(View.GONE);
		textview1.setVisibility(View.GONE);
		class1.setVisibility(View.GONE);
		class2.setVisibility(View.GONE);
		class3.setVisibility(View.GONE);
		class4.setVisibility(View.GONE);
		class5.setVisibility(View.GONE);
		class6.setVisibility(View.GONE);
		class7.setVisibility(View.GONE);
		class8.setVisibility(View.GONE);
		class9.setVisibility(View.GONE);
		class10.setVisibility(View.GONE);
		// Tab 1 starts highlighted blue and the other nine start grey, matching textview1 showing
		// text1 first.
		_radius_4("#008dcd", "#ffffff", 5, 50, 50, 0, 0, class1);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class2);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class3);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class4);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class5);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class6);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class7);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class8);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class9);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class10);
		textview1.setTextIsSelectable(true);
		ads = new InterstitialAd(getApplicationContext());
		ads.setAdListener(_ads_ad_listener);
		ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		ads.loadAd(new AdRequest.Builder().build());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Codebase.removeEventListener(_Codebase_child_listener);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * The patterns are built from strings kept in unattached TextViews and compiled once, when the
	 * watcher is created. Each text change first strips all ForegroundColorSpans and then
	 * reapplies every scheme in array order. When spans overlap the later one is drawn on top, so
	 * string and comment colors win over keyword or number colors inside them.
	 */
	private void _SpanText(final String _keyword, final String _iden, final String _num, final String _str, final String _com, final TextView _editor) {
		
		final TextView callsStart = new TextView(this);
		final TextView callsRest = new TextView(this);
		final TextView keywordsStart = new TextView(this);
		final TextView keywordsMiddle = new TextView(this);
		final TextView keywordsEnd = new TextView(this);
		final TextView numbers = new TextView(this);
		final TextView functionCalls = new TextView(this);
		final TextView annotations = new TextView(this);
		final TextView strings = new TextView(this);
		final TextView comments = new TextView(this);
		// This string ends without ")" and the next begins with "|", so joined they form one
		// alternation group. Keyword parts 1 to 3 join the same way.
		callsStart.setText("(out|print|println|valueOf|toString|concat|equals|for|while|switch|getText");
		callsRest.setText("|println|printf|print|out|parseInt|round|sqrt|charAt|compareTo|compareToIgnoreCase|concat|contains|contentEquals|equals|length|toLowerCase|trim|toUpperCase|toString|valueOf|substring|startsWith|split|replace|replaceAll|lastIndexOf|size)");
		// The alternations have no word boundaries, so a listed word also matches inside a longer
		// word. For example, "int" inside "print" takes the keyword color.
		keywordsStart.setText("(public|private|protected|void|switch|case|class|import|package|extends|Activity|TextView|EditText|LinearLayout|CharSequence|String|int|onCreate|ArrayList|float|if|else|static|Intent|Button|SharedPreferences");
		keywordsMiddle.setText("|abstract|assert|boolean|break|byte|case|catch|char|class|const|continue|default|do|double|else|enum|extends|final|finally|float|for|goto|if|implements|import|instanceof|interface|long|native|new|package|private|protected|");
		keywordsEnd.setText("public|return|short|static|strictfp|super|switch|synchronized|this|throw|throws|transient|try|void|volatile|while|true|false|null)");
		numbers.setText("([0-9]+)");
		// Matches an identifier followed by one or more "(".
		functionCalls.setText("(\\w+)(\\()+");
		annotations.setText("\\@\\s*(\\w+)");
		// Both quote forms are non-greedy and stop at the line end, because "." excludes newlines.
		strings.setText("\"(.*?)\"|'(.*?)'");
		// Block comments may span lines through [\n\r]; line comments run from // to the end of
		// the line.
		comments.setText("/\\*(?:.|[\\n\\r])*?\\*/|//.*");
		_editor.addTextChangedListener(new TextWatcher() {
				
				final ColorScheme callScheme = new ColorScheme(Pattern.compile(callsStart.getText().toString().concat(callsRest.getText().toString())), Color.parseColor(_iden));
				final ColorScheme keywordScheme = new ColorScheme(Pattern.compile(keywordsStart.getText().toString().concat(keywordsMiddle.getText().toString().concat(keywordsEnd.getText().toString()))), Color.parseColor(_keyword));
				final ColorScheme numberScheme = new ColorScheme(Pattern.compile(numbers.getText().toString()), Color.parseColor(_num));
				final ColorScheme functionCallScheme = new ColorScheme(Pattern.compile(functionCalls.getText().toString()), Color.parseColor(_iden));
				final ColorScheme stringScheme = new ColorScheme(Pattern.compile(strings.getText().toString()), Color.parseColor(_str));
				final ColorScheme commentScheme = new ColorScheme(Pattern.compile(comments.getText().toString()), Color.parseColor(_com));
				final ColorScheme annotationScheme = new ColorScheme(Pattern.compile(annotations.getText().toString()), Color.parseColor(_num));
				
				final ColorScheme[] schemes = {
					callScheme, keywordScheme, numberScheme, functionCallScheme, stringScheme, commentScheme, annotationScheme
				};
				
				@Override
				public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				}
				
				@Override
				public void onTextChanged(CharSequence _charSeq, int _param2, int _param3, int _param4) {
					
				}
				
				@Override
				public void afterTextChanged(Editable _param1) {
					// Delete previously set spans
					removeSpans(_param1, ForegroundColorSpan.class);
					
					// Schemes run in array order: calls, keywords, numbers, function calls,
					// strings, comments, annotations.
					for (ColorScheme scheme : schemes) {
						Matcher matcher = scheme.pattern.matcher(_param1);
						while (matcher.find()) {
							// For function calls, end() - 1 drops the last "(" from the span. For
							// "foo(" only "foo" is colored; for "foo((" the first "(" is colored
							// too.
							if (scheme == functionCallScheme) {
								_param1.setSpan(
								new ForegroundColorSpan(scheme.color),
								matcher.start(),
								matcher.end()-1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
							}else{
								_param1.setSpan(
								new ForegroundColorSpan(scheme.color),
								matcher.start(),
								matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
							}
							
						}
					}
				}
				
				// Helper function to ease the removal of spans
				void removeSpans(
				Editable editable,
				Class<? extends CharacterStyle> type
				) {
					// Collects every span of the given type over the whole text; it runs before
					// recoloring so old colors do not pile up.
					CharacterStyle[] spans = editable.getSpans(
					0,
					editable.length(),
					type
					);
					for (CharacterStyle span : spans) {
						editable.removeSpan(span);
					}
				}
				
				// Helper class to link a pattern to a color
				class ColorScheme {
					/**
					 * Compiled pattern and the ARGB color applied to its matches.
					 */
					final Pattern pattern;
					final int color;
					
					ColorScheme(Pattern pattern, int color) {
						this.pattern = pattern;
						this.color = color;
					}
				}
		});
	}
	
	
	/**
	 * Sets a solid rounded background and, from API 21, an elevation. The radius and elevation are
	 * cast to int and used as pixels.
	 */
	private void _CardView(final String _color, final double _rad, final double _elev, final View _view) {
		android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
		background.setColor(Color.parseColor(_color));
		background.setCornerRadius((int)_rad);
		_view.setBackground(background);
		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				_view.setElevation((int)_elev);
			}
		} catch (Exception e){}
	}
	
	
	/**
	 * The one-row ColorStateList with an empty state set matches every state, so the ripple always
	 * uses _color. Null content and mask make the ripple unbounded.
	 */
	private void _RippleEffects(final String _color, final View _view) {
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(
			new int[][]{new int[]{}},
			new int[] { Color.parseColor(_color) } 
		);
		android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(rippleColor, null,null);
		_view.setBackground(ripple);
	}
	
	
	/**
	 * Fills the view with _color and rounds each corner separately. _elevation is applied from API
	 * 21.
	 */
	private void _radius_4(final String _color, final String _stroke, final double _elevation, final double _topLeft, final double _topRight, final double _bottomRight, final double _bottomLeft, final View _view) {
		android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
		background.setColor(Color.parseColor(_color));
		// GradientDrawable takes x,y radius pairs in this order: top-left, top-right,
		// bottom-right, bottom-left. The tab calls pass 50, 50, 0, 0, which rounds only the top
		// corners.
		background.setCornerRadii( new float[]{(int)_topLeft,(int)_topLeft,(int)_topRight,(int)_topRight,(int)_bottomRight,(int)_bottomRight,(int)_bottomLeft,(int)_bottomLeft});
		_view.setBackground(background);
		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				_view.setElevation((int)_elevation);
			}
		} catch (Exception e){}
	}
	/**
	 * Returns all ten tabs to the unselected grey look; tab click handlers call this first and
	 * then restyle only the tapped tab.
	 */
	private void _selection() {
		class1.setTextColor(0xFF9E9E9E);
		class2.setTextColor(0xFF9E9E9E);
		class3.setTextColor(0xFF9E9E9E);
		class4.setTextColor(0xFF9E9E9E);
		class5.setTextColor(0xFF9E9E9E);
		class6.setTextColor(0xFF9E9E9E);
		class7.setTextColor(0xFF9E9E9E);
		class8.setTextColor(0xFF9E9E9E);
		class9.setTextColor(0xFF9E9E9E);
		class10.setTextColor(0xFF9E9E9E);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class1);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class2);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class3);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class4);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class5);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class6);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class7);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class8);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class9);
		_radius_4("#eeeeee", "#ffffff", 5, 50, 50, 0, 0, class10);
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the view's x position within its window into a two-element array; getLocationY reads
	 * element 1 the same way.
	 */
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Returns a value from _min to _max inclusive. For example, 1 and 6 give nextInt(6), which is
	 * 0 to 5, plus 1, so 1 to 6. When _max is _min - 1 or lower the bound is not positive and
	 * nextInt throws IllegalArgumentException.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Keeps only the positions whose checked flag is true and returns them as doubles in the
	 * array's key order.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels using the display density. At density 2.0, an input of 16 gives 32.0.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Width in pixels from the current display metrics, which follow the present orientation.
	 */
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
