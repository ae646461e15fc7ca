package com.fennedor.downloadmanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class folder_list extends SherlockActivity {

	ListView listview_main;
	/**
	 * Rebuilt from scratch by whichever loader runs and read back by the adapter and by the image
	 * click listener, so its order is the on-screen row order.
	 */
	ArrayList<Filedata> data;
	Context context;
	/**
	 * Holds the extension of the file currently being processed in the application loader; it is
	 * overwritten on every iteration.
	 */
	String ext;
	/**
	 * Set to the cursor's row count by the three MediaStore loaders; the application loader does
	 * not set it.
	 */
	int count;
	GridView gridView,gridadpater;
	/**
	 * Static, so these cursors are shared by every instance of the activity, and the click
	 * listeners read whichever query ran most recently.
	 */
	private static Cursor audiocursor,imagecursor,videocursor;
	static long size;

	static String name;
	/**
	 * Scratch column indexes that are reassigned before every read, both in the loaders and in the
	 * click listeners.
	 */
	private static int audio_column_index,image_column_index,video_column_index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// The caller must supply this extra, because it is dereferenced right away; any value
		// other than the three media names, compared case-insensitively, falls through to the
		// application listing.
		String folder=getIntent().getStringExtra("folder");

		if(folder.equalsIgnoreCase("Video"))
		{
			init_phone_video_grid();

		}

		else if(folder.equalsIgnoreCase("Audio"))
		{
			init_phone_audio_grid();

		}

		else if(folder.equalsIgnoreCase("Image"))
		{
			init_phone_image_grid();

		}

		else
		{
			init_phone_application_grid();

		}
	}  
	//Initialising the video downloaded folder.
	private void init_phone_video_grid() {
		setContentView(R.layout.listview_main);
		System.gc();
		String[] proj = { 
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.TITLE, 
				MediaStore.Video.Media.SIZE
		};
		
		// LIKE with a trailing % matches every DATA path that starts with the webdownload/video/
		// prefix, including files in nested folders.
		String selection = MediaStore.Video.Media.DATA+ " LIKE ?";
		// Newest first by capture date; the audio query sorts by DATE_ADDED instead, because it
		// has no taken date.
		String orderBy =MediaStore.Video.Media.DATE_TAKEN+" DESC";

		// managedQuery ties the cursor to the activity lifecycle; the cursor must stay open
		// because videogridlistener reads from it after loading.
		videocursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
				proj, 
				selection,                 
				new String[] { Environment.getExternalStorageDirectory() + "/webdownload/video/%" },
				orderBy
				);

		data=new ArrayList<Filedata>();

		// An empty result skips the loop, so no adapter or listener is attached and only the toast
		// appears.
		if (videocursor.moveToFirst()) {
			do {
				Filedata fd= new Filedata();

				video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
				fd.filename=videocursor.getString(video_column_index);

				String path=videocursor.getString(videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				// The raw filesystem path is stored as a Uri with no scheme; toString() later
				// returns the same path string.
				fd.uri=Uri.parse(path);

				video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
				fd.mimetype=videocursor.getString(video_column_index);


				video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
				int sizeInBytes=videocursor.getInt(video_column_index);
				// Converts the byte count with size(); for example, 3145728 bytes becomes
				// "3.00MB".
				fd.Size=size(sizeInBytes);

				video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
				int durationMs=videocursor.getInt(video_column_index);

				// Integer division truncates the time: 125000 ms gives 125 % 60 = 5 seconds and 2
				// minutes, so the string is "2:5", with no zero padding and no hour field.
				int seconds = (durationMs / 1000) % 60;
				int minutes = durationMs / (1000 * 60);
				String timeString = minutes + ":" + seconds;
				fd.Duration=timeString;

				// A fresh options object is created for each row and asks for full 32-bit ARGB
				// decoding without dithering.
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// The thumbnail is fetched by the row's _ID at MICRO_KIND size, so each row costs
				// one thumbnail lookup on the UI thread.
				fd.thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
						getContentResolver(), videocursor.getInt(videocursor
								.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MICRO_KIND, options);

				data.add(fd);

			} while (videocursor.moveToNext());

			count=videocursor.getCount();

			listview_main=(ListView)findViewById(R.id.listview);
			Adapter_folder videoadapter=new Adapter_folder(this,data);
			listview_main.setAdapter(videoadapter);
			// This works because the loop added exactly one entry per cursor row, in cursor order.
			listview_main.setOnItemClickListener(videogridlistener);
		}
		else
		{
			Toast.makeText(context,"No such file in folder" , Toast.LENGTH_SHORT).show();

		}
	}
	//Initialising audiodownloaded folder.
	private void init_phone_audio_grid() {
		data=new ArrayList<Filedata>();

		setContentView(R.layout.listview_main);
		String[] proj = { MediaStore.Audio.Media._ID, 
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.MIME_TYPE, 
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION };
		
		String audioselection=MediaStore.Audio.Media.DATA + " LIKE ?";
		
		// Audio is ordered by DATE_ADDED, newest first.
		String orderBy =MediaStore.Audio.Media.DATE_ADDED+" DESC";

		audiocursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,  
				audioselection								,new String[] { Environment.getExternalStorageDirectory() + "/webdownload/audio/%" }, orderBy);

		if (audiocursor.moveToFirst()) {
	
			do {
				
				Filedata fd=new Filedata();
				
				audio_column_index = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
				fd.filename=audiocursor.getString(audio_column_index);

				String path=audiocursor.getString(audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				fd.uri=Uri.parse(path);
				
				audio_column_index = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
				fd.mimetype=audiocursor.getString(audio_column_index);
				
				audio_column_index = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
				// The album ID is used only to build the album-art Uri further down.
				long album_id=audiocursor.getLong(audio_column_index);
		
				audio_column_index = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
				int sizeInBytes=audiocursor.getInt(audio_column_index);
				fd.Size=size(sizeInBytes);
				
				audio_column_index = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
				int durationMs=audiocursor.getInt(audio_column_index);

				int seconds = (durationMs / 1000) % 60;
				int minutes = durationMs / (1000 * 60);
				String timeString = minutes + ":" + seconds;
				fd.Duration=timeString;
				
				// Album art is read from the media provider's albumart table, keyed by album ID,
				// by appending the ID to this base Uri.
				Uri sArtworkUri = Uri
						.parse("content://media/external/audio/albumart");
				
				Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

				ContentResolver res = context.getContentResolver();
				InputStream in = null;
				// When the album has no art, openInputStream throws FileNotFoundException and in
				// stays null, so the row gets no decoded artwork.
				try {
					in = res.openInputStream(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap artwork = BitmapFactory.decodeStream(in);
				fd.thumbnail=artwork;
				// The stream is closed only if it was actually opened, which avoids a null
				// dereference when no art was found.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			data.add(fd);

		} while (audiocursor.moveToNext());

		count=audiocursor.getCount();

		listview_main=(ListView)findViewById(R.id.listview);
		Adapter_folder audioadapter=new Adapter_folder(this,data);
		listview_main.setAdapter(audioadapter);
		listview_main.setOnItemClickListener(audiogridlistener);
		// The adapter was just created with the full list, so this call only forces a redraw.
		audioadapter.notifyDataSetChanged();
		}
		else
		{
			Toast.makeText(context,"No such file in folder" , Toast.LENGTH_SHORT).show();

		}
	}
	//Initialising image downloaded folder.
	private void init_phone_image_grid() {

		// The image category uses its own layout, and the ListView is looked up by the
		// image_listview ID rather than listview.
		setContentView(R.layout.image_listview);
		
		data=new ArrayList<Filedata>();
		String[] proj = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA,MediaStore.Images.Media.MIME_TYPE,MediaStore.Images.Media.TITLE,MediaStore.Images.Media.SIZE};

		String imageselection=MediaStore.Images.Media.DATA + " LIKE ?";

		String orderBy =MediaStore.Images.Media.DATE_TAKEN+" DESC";
		// This cursor comes from the ContentResolver directly and is then managed like the
		// managedQuery ones, so the activity closes it when it is destroyed.
		imagecursor = context
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						proj, 
						imageselection,
						new String[] { Environment.getExternalStorageDirectory() + "/webdownload/image/%" }, orderBy);
		startManagingCursor(imagecursor);
		// Same row-building loop as the video case, minus duration; thumbnails again come from
		// MICRO_KIND by _ID.
		if (imagecursor.moveToFirst()) {

			do {

				Filedata fd= new Filedata();

				image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
				fd.filename=imagecursor.getString(image_column_index);

				String path= imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				fd.uri=Uri.parse(path);

				image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
				fd.mimetype=imagecursor.getString(image_column_index);
				image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
				int sizeInBytes=imagecursor.getInt(image_column_index);
				fd.Size=size(sizeInBytes);

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				fd.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), imagecursor.getInt(imagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media._ID)), MediaStore.Images.Thumbnails.MICRO_KIND, options);

				data.add(fd);

			} while (imagecursor.moveToNext());

			count=imagecursor.getCount();

			listview_main=(ListView)findViewById(R.id.image_listview);
			Adapter_folder imageadapter=new Adapter_folder(this,data);
			listview_main.setAdapter(imageadapter);
			imageadapter.notifyDataSetChanged();
			// The click handler here is listener, which resolves the file through data rather than
			// through imagecursor.
			listview_main.setOnItemClickListener(listener);
		}
		else
		{
			Toast.makeText(context,"No such file in folder" , Toast.LENGTH_SHORT).show();

		}

	}
	//Initialising applications downloaded folder.
	private void init_phone_application_grid() {
		setContentView(R.layout.listview_main);
		data= new ArrayList<Filedata>();
		String path;
		Bitmap bm;
		File sdCard = Environment.getExternalStorageDirectory();
		// Builds the path <external storage>/webdownload/application; unlike the media categories,
		// this reads the directory itself, so any file type shows up.
		File dir = new File(sdCard.getAbsolutePath() + "/webdownload/" + "application");

		File[] list = dir.listFiles();// we get list of file in folder

		// listFiles returns null when the directory is missing or is not a directory, which leads
		// to the toast; an existing empty directory instead shows an empty list.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				Filedata fd= new Filedata();

				fd.filename=list[i].getName();
				path= list[i].getPath();
				fd.uri=Uri.parse(path);
				// File length is narrowed to int before formatting.
				int size=(int) list[i].length();
				fd.Size=size(size);

				// The extension is the text after the last dot: "setup.tar.gz" gives "gz", and a
				// name with no dot gives "", which maps to the default icon.
				if( fd.filename.lastIndexOf(".") != -1 )
				{
					ext = fd.filename.substring( fd.filename.lastIndexOf(".")+1);
				}
				else
				{
					ext = "";
				}
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				// May be null for extensions the platform does not know; it is stored as is.
				fd.mimetype=mime.getMimeTypeFromExtension(ext);

				// Only apk, pdf and doc get specific icons; every other extension reuses the
				// Android app icon.
				if(ext.equalsIgnoreCase("apk"))
				{
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.android_app);
				}
				else if(ext.equalsIgnoreCase("pdf"))
				{
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
				}
				else if(ext.equalsIgnoreCase("doc"))
				{
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.doc);
				}
				else
				{
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.android_app);
				}
				fd.thumbnail=bm;

				data.add(fd);

			}

			listview_main=(ListView)findViewById(R.id.listview);
			Adapter_folder appadapter=new Adapter_folder(this,data);
			// No click listener is attached in this branch, so tapping a row here opens nothing.
			listview_main.setAdapter(appadapter);
		}
		else
		{
			Toast.makeText(context,"No such file in folder" , Toast.LENGTH_SHORT).show();

		}

	}
	//calculating size of the file.
	public static String size(int size)
	{
		String hrSize=null;

		double b = size;
		double k = size/1024.0;
		double m = ((size/1024.0)/1024.0);
		double g = (((size/1024.0)/1024.0)/1024.0);

		DecimalFormat dec = new DecimalFormat("0.00");

		if ( g>1 )
		{
			hrSize = dec.format(g).concat("GB");
		}
		else if ( m>1 )
		{
			hrSize = dec.format(m).concat("MB");
		}
		else if ( k>1 )
		{
			hrSize = dec.format(k).concat("KB");
		}
		else
		{
			hrSize = dec.format(b).concat("B");
		}

		return hrSize;
	}
	//onitemlisner used by the image folder list.
	public  AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position,
				long id) {

			// The stored Uri was parsed from a plain path, so toString() yields that path back for
			// new File().
			final String filename =data.get(position).uri.toString();

			File file = new File(filename);

			MimeTypeMap map = MimeTypeMap.getSingleton();
			String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
			String type = map.getMimeTypeFromExtension(ext);

			if (type == null)
				type = "*/*";

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.fromFile(file);

			intent.setDataAndType(data, type);

			startActivity(intent); 

		}
	};
	//Onitemlistener for video folder.
	private AdapterView.OnItemClickListener videogridlistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {

			// The cursor is repositioned to the tapped row, which relies on list positions
			// matching cursor rows one to one.
			video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(position);
			String filename = videocursor.getString(video_column_index);
			File file = new File(filename);

			MimeTypeMap map = MimeTypeMap.getSingleton();
			String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
			// Determine type from MimeTypeMap:
			String type = map.getMimeTypeFromExtension(ext);

			if (type == null) {
				// Handle unknown types as well as you like
				type = "*/*";
			}

			// Use Intent to view the video:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.fromFile(file);

			intent.setDataAndType(data, type);


			startActivity(intent);


		}
	};
	//onitemlisner for audio folder .
	private AdapterView.OnItemClickListener audiogridlistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {
			System.gc();
			// Same lookup as the video handler, but against audiocursor; the audio loader must
			// have run in this activity for the cursor to be set.
			audio_column_index = audiocursor .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			audiocursor.moveToPosition(position);
			String filename = audiocursor.getString(audio_column_index);
			File file = new File(filename);

			MimeTypeMap map = MimeTypeMap.getSingleton();
			String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
			// Determine type from MimeTypeMap:
			String type = map.getMimeTypeFromExtension(ext);

			if (type == null) {
				// Handle unknown types as well as you like
				type = "*/*";
			}

			// Use Intent to view the audio:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.fromFile(file);

			intent.setDataAndType(data, type);

			startActivity(intent);

		}
	};
	//Onitemlistener for image folder.
	private AdapterView.OnItemClickListener imagegridlistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {
			System.gc();
			// Reads from imagecursor by position; the image loader attaches listener instead,
			// which goes through data.
			image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imagecursor.moveToPosition(position);
			String filename = imagecursor.getString(image_column_index);
			File file = new File(filename);

			MimeTypeMap map = MimeTypeMap.getSingleton();
			String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
			// Determine type from MimeTypeMap:
			String type = map.getMimeTypeFromExtension(ext);

			if (type == null) {
				// Handle unknown types as well as you like
				type = "*/*";
			}

			// Use Intent to view the image:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.fromFile(file);

			intent.setDataAndType(data, type);

			startActivity(intent);


		}
	};

}
