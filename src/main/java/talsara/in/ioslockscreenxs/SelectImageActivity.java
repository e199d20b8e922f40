/*
 * Lets the user choose a control background from 87 downloaded wallpapers in an external-storage
 * folder, or from the gallery. addUriImage fills two static lists in step, so index i holds a full
 * image and its thumbnail. onCreate turns each thumbnail into a clickable view that previews the
 * full image and stages its path in pathBackgroundAll. The set button saves that path under
 * control_background_path and sends ACTION_UPDATE_BACKGROUND_PATH. On each resume the folder's
 * file count is checked, and if it does not fit, the DownloadImage screen opens and this one
 * finishes.
 */
package talsara.in.ioslockscreenxs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.RealPathUtil;
import talsara.in.ioslockscreenxs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SelectImageActivity extends AppcompatActivityBase {
	
	private AppCompatImageView imgBackground;
	private Context mContext;
	private DPreference pref;
	private String pathBackgroundAll;
	/**
	 * Total wallpaper count; it must equal numFile1 + numFile2 + numFile3 + numFile4, here 6 + 27
	 * + 27 + 27 = 87, or the thumbnail loop in onCreate indexes past the lists.
	 */
	public static int numFile = 87;
	public static int numFile1 = 6;
	public static int numFile2 = 27;
	public static int numFile3 = 27;
	public static int numFile4 = 27;
	/**
	 * Static and rebuilt by addUriImage on each onCreate; after that call both lists hold numFile
	 * entries in matching order.
	 */
	public static ArrayList<Uri> arrUriBackground;
	public static ArrayList<Uri> arrUriThumbnail;

	private String folder_main = "Nimbus wallpaper";
	private String folder_background_image = "wallpaper";
	private String separate = "/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellect_background_activity);
		mContext = this;
		pref = Utils.getPref(this);
		imgBackground = findViewById(R.id.imgBackground);
		LinearLayout linner_image_thumb = findViewById(R.id.linner_image_thumb);
		TextView btnSetBg = findViewById(R.id.btn_set_bg);
		// Must run before the thumbnail loop, which indexes the lists it builds.
		addUriImage();
		String imgPathBackground = Database.getData(this.pref, "control_background_path", "");
		// Loads the saved background, or the default bitmap when none is saved, off the main
		// thread and shows it in imgBackground when done.
		new LoadBitMapAsync(imgPathBackground).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		RequestOptions requestOptions = RequestOptions.circleCropTransform();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and the 150 by 150 size are raw pixels, not dp, and this one params object is
		// shared by every thumbnail.
		params.setMargins(16, 20, 16, 30);
		params.width = 150;
		params.height = 150;
		for (int i = 0; i < numFile; i++) {
			String strUriThum= arrUriThumbnail.get(i).getPath();
			
			final ImageView imgThumb = new ImageView(this);
			// View ids are the list index, 0 to 86.
			imgThumb.setId(i);
			Glide.with(mContext).load(strUriThum).apply(requestOptions).into(imgThumb);
			imgThumb.setLayoutParams(params);
			linner_image_thumb.addView(imgThumb);
			
			// Captured per iteration, so each click previews its own full image; nothing is saved
			// until the set button is pressed.
			final String strUriBack= arrUriBackground.get(i).getPath();
			imgThumb.setOnClickListener(v -> {
                pathBackgroundAll = strUriBack;
                Glide.with(mContext).load(strUriBack).into(imgBackground);
            });
		}
	
		btnSetBg.setOnClickListener(v -> {
            // Does nothing until a thumbnail tap or gallery pick has staged a path.
            if (!TextUtils.isEmpty(pathBackgroundAll)) {
                Toast.makeText(mContext, getString(R.string.settings_background_set_background), Toast.LENGTH_SHORT).show();
                Database.setData(pref, "control_background_path", pathBackgroundAll);
                Utils.sendAction("ACTION_UPDATE_BACKGROUND_PATH", mContext);
            }
        });
		findViewById(R.id.btn_pick_gallery).setOnClickListener(v -> startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Const.PICK_IMAGE));
		// onResume runs after onCreate, so the folder and its .nomedia marker exist before
		// checkUpdateFile counts files.
		addNomediaFile();
	}
	
	public void addNomediaFile(){
		  try{
		           String path= Environment.getExternalStorageDirectory() +"/Nimbus wallpaper/wallpaper/";
		            File dir = new File(path);
		            // mkdirs creates every missing level of the path, so a fresh device gets both
		            // folders.
		            if (!dir.isDirectory()) {
		                dir.mkdirs();
		            }
		            // A .nomedia file tells the media scanner to keep this folder's images out of
		            // gallery apps.
		            File nomedia = new File(dir, ".nomedia");
		            if(!nomedia.exists()){
		                nomedia.createNewFile();
		            }
		        }catch (IOException e) {
		            e.printStackTrace();
		        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkUpdateFile();
	}
	
	
	public void checkUpdateFile(){
		try {
			Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + separate + folder_main + separate + folder_background_image + separate);
	        File dir = new File(uri.getPath());
	                
	             // If the folder can't be listed, listFiles returns null, counted as no files, so the
	             // download starts.
	             File[] files = dir.listFiles();
	             int fileCount = files == null ? 0 : files.length;
	             // each wallpaper is stored as a full image plus a thumbnail
	             int imageCount =fileCount/2;
	            
	            // The .nomedia marker adds one file, so a complete set of 87 pairs is 175 files,
	            // and 175 / 2 = 87; 176 or 177 files give 88, which is also accepted. Any other
	            // count, such as 0 for a missing folder, sends the user to the download screen.
	            if(imageCount != numFile && imageCount != numFile+1){
	                Intent i = new Intent(mContext, DownloadImage.class);
	                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity( i );
					finish();
	            }
	    } catch ( Exception e) {
	        e.printStackTrace();
	    }
	}
	
	public void addUriImage(){
		arrUriBackground = new ArrayList<Uri>();
		arrUriThumbnail = new ArrayList<Uri>();
		 File file = Environment.getExternalStorageDirectory();
		// Four groups are added in a fixed order, 6 and then three of 27. Each step adds a
		// full-image name and a thumbnail name with the same i, so both lists match index for
		// index.
		for(int i=1; i<=numFile1; i++) {
			Uri uriBack = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "d"+i+".jpg" );
			arrUriBackground.add(uriBack);
			
			Uri uriThum = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "h"+i+".jpg" );
			arrUriThumbnail.add(uriThum);
		}
		
		for(int i=1; i<=numFile2; i++) {
			Uri uriBack = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "c"+i+".jpg" );
			arrUriBackground.add(uriBack);
			
			Uri uriThum = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "g"+i+".jpg" );
			arrUriThumbnail.add(uriThum);
		}
		
		for(int i=1; i<=numFile3; i++) {
			Uri uriBack = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "b"+i+".jpg" );
			arrUriBackground.add(uriBack);
			
			Uri uriThum = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "f"+i+".jpg" );
			arrUriThumbnail.add(uriThum);
		}
		
		for(int i=1; i<=numFile4; i++) {
			Uri uriBack = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "a"+i+".jpg" );
			arrUriBackground.add(uriBack);
			
			Uri uriThum = Uri.parse(file + separate + folder_main + separate + folder_background_image + separate + "e"+i+".jpg" );
			arrUriThumbnail.add(uriThum);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch ( requestCode ) {
		case Const.PICK_IMAGE:
             // If both path lookups fail, the path stays "" and the set button then does nothing.
             if (resultCode == RESULT_OK && null != data ) {
                   String pathImage = "";
                   try {
                        // The API 19 lookup runs first, and any exception from it falls back to
                        // the API 11 to 18 lookup.
                        pathImage=  RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                    } catch (Exception e) {
                            try {
                                  pathImage=  RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                            } catch ( Exception e2) {
                                  try {
                                        e2.printStackTrace();
                                  } catch ( Exception eF) {
                                        eF.printStackTrace();
                                 }
                           }
                     }
                     
                     // Only previews and stages the picked image; it is saved when the set button
                     // is pressed.
                     pathBackgroundAll = pathImage;
                     Glide.with(mContext).load(pathImage).centerCrop().into(imgBackground);
             }

		// Falls through from case Const.PICK_IMAGE, which is harmless because default only breaks.
		default:
			break;
		}
		
	}
	
	private class LoadBitMapAsync extends AsyncTask<Void, Void, Bitmap> {

		String imgPath = "";
		LoadBitMapAsync(String imgPath) {
			this.imgPath = imgPath;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// Decodes the saved path when one exists and the default bitmap otherwise; a null
			// context yields null, which is still passed on to Utils.setImageBitmap.
			if (mContext != null) {
				if (imgPath != null && !imgPath.equals("")) {
					return Utils.getBitmapFromPath(mContext, imgPath);
				} else {
					return Utils.getDefaultBitmap(mContext);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the view can be updated here.
			Utils.setImageBitmap(imgBackground, result);
		}
	}
	
}
