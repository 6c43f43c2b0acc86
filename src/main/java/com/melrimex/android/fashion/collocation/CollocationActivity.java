/*
 * Runs a composition editor where pictures are downloaded with ImageLoader, wrapped as
 * CustomBitmap objects and placed on the DrawingView, and the toolbar buttons delete, copy, turn,
 * replace or swap the selected picture. Pictures come from CollocationListActivity through request
 * code 1, or from the material popup. Saving flattens each bitmap's matrix into the list and
 * closes the screen. Publishing renders the view to a timestamped JPEG and passes its path, with a
 * Gson list of CustomTransform, to CollocationPublishActivity under request code 2. The _isChange
 * and _isMaterial flags are shared between the click handlers and the download callback, so they
 * must be set before a download starts.
 */
package com.melrimex.android.fashion.collocation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melrimex.android.BaseActivity;
import com.melrimex.android.R;
import com.melrimex.android.common.DeadList;
import com.melrimex.android.fashion.ImageEntity;
import com.melrimex.android.fashion.collocation.list.CollocationListActivity;
import com.melrimex.android.utils.LogUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Editor screen for a composition of bitmaps on a DrawingView. The layout is kept in the DeadList
 * "bitmaps" as image id, product id and matrix JSON, and it is reloaded on the next start.
 */
public class CollocationActivity extends BaseActivity implements View.OnClickListener {
	private DrawingView _view;
	private Toolbar _toolBar;
	/**
	 * When set, the next completed download removes the selected bitmap before adding the new one,
	 * and then clears the flag.
	 */
	private boolean _isChange;
	/**
	 * Read only when _isChange is also set; it makes the replacement take over the selected
	 * bitmap's matrix, so a material swap keeps its position, scale and rotation.
	 */
	private boolean _isMaterial;
	private static final String TAG = CollocationActivity.class.getSimpleName();
	private DeadList<MatrixCacheDTO> _list;
	private static final String DIR_NAME = "collocation";
	/**
	 * Directory segment under external storage, used only by getFilePath.
	 */
	private String _packageName = "melrimex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation);
		_view = (DrawingView) findViewById(R.id.collocation_drawingview);
		// init must run after _view is found, because loadCache adds bitmaps to it.
		init();
	}

	/**
	 * Starts one asynchronous load per cached entry, so bitmaps are added in the order their loads
	 * complete, which need not match the saved order. An entry whose load fails or is cancelled is
	 * not added.
	 */
	private void loadCache() {
		if(_list.size() > 0){
			for (final MatrixCacheDTO matrixCacheDTO : _list.getList()) {
				ImageLoader.getInstance().loadImage(matrixCacheDTO.getId(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {}
					
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						CustomBitmap cb = new CustomBitmap(loadedImage);
						cb.setId(matrixCacheDTO.getId());
						cb.setRealId(matrixCacheDTO.realId);
						// getSavedMatrix returns null only when the stored array string is null.
						cb.setMatrix(getSavedMatrix(matrixCacheDTO.getArray()));
						_view.addBitmap(cb);
						_view.invalidate();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}
		}
		
	}
	
	private void init(){
		_list = new DeadList<MatrixCacheDTO>(CollocationActivity.this, "bitmaps", 10, null);
		initView();
		loadCache();
	}

	private void initView() {
		initActionbar();
		// 设置监听
		findViewById(R.id.collocation_clip).setOnClickListener(this);
		findViewById(R.id.collocation_copy).setOnClickListener(this);
		findViewById(R.id.collocation_delete).setOnClickListener(this);
		findViewById(R.id.collocation_turn).setOnClickListener(this);
		findViewById(R.id.collocation_override).setOnClickListener(this);
	}

	private void initActionbar() {
		// 设置actionbar
		_toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(_toolBar);

		findViewById(R.id.collocation_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.collocation_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 1 sends the picked picture to onActivityResult, which
						// downloads it as a new bitmap, or as a replacement when _isChange is set.
						startActivityForResult(new Intent(
								CollocationActivity.this,
								CollocationListActivity.class), 1);
					}
				});
	}

	/**
	 * Replaces the stored list with the current bitmaps. Each Matrix is read with getValues into
	 * nine floats (scale, skew and translation terms in row order) and kept as a JSON array
	 * string, together with the image url and the product id. solidify is called once, after all
	 * entries are added.
	 */
	private void saveMatrix() {
		_list.clear();
		for (CustomBitmap cb : _view.getBitmaps()) {
			Matrix m = cb.matrix;
			float[] matrixValue = new float[9];
			m.getValues(matrixValue);
			JSONArray array = new JSONArray();
			for (float f : matrixValue) {
				try {
					array.put(f);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			MatrixCacheDTO dto = new MatrixCacheDTO(cb.getId(), array.toString());
			dto.realId = cb.getRealId();
			_list.add(dto);
		}
		_list.solidify();
	}

	/**
	 * Reverses saveMatrix: each number is read as a double and narrowed to float through its
	 * string form. It returns null for a null string. On malformed JSON it returns an identity
	 * Matrix, because setValues is then skipped. It expects at most nine entries, as saveMatrix
	 * writes.
	 */
	private Matrix getSavedMatrix(String string) {
		Matrix matrix = null;
		if (string != null) {
			float[] matrixValue = new float[9];
			matrix = new Matrix();
			try {
				JSONArray array = new JSONArray(string);
				for (int i = 0; i < array.length(); i++) {
					matrixValue[i] = Float.valueOf(String.valueOf(array
							.getDouble(i)));
				}
				matrix.setValues(matrixValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return matrix;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_collocation, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_collocation),
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_collocation) {
			result = false;
			showBottomMenu();
		}
		if (id == android.R.id.home) {
			finish();
		}
		// action_collocation opens the bottom menu and returns false without calling super. Every
		// other item, including home after finish, is passed to the superclass.
		return result ? super.onOptionsItemSelected(item) : result;
	}

	private void showBottomMenu() {
		// Bottom menu actions: 1 publishes, 2 opens the picker and empties both the view and the
		// stored list, and 3 saves the layout and closes the screen.
		final BottomMenu bottomMenu = new BottomMenu(CollocationActivity.this);
		bottomMenu.show(new BottomMenu.CallBack() {

			@Override
			public void onClicked(int action) {
				bottomMenu.dismiss();
				if (action == 1) {
					publish();
				} else if (action == 2) {
					startActivityForResult(new Intent(CollocationActivity.this, CollocationListActivity.class), 1);
					// Clearing right after the picker starts means the picture returned with code
					// 1 becomes the first bitmap of a new composition.
					_view.getBitmaps().clear();
					_list.clear();
				} else if (action == 3) {
					saveMatrix();
					finish();
				}
			}

			@Override
			public void onCancel() {
				bottomMenu.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collocation_override:
			// _isChange makes the next completed download replace the selected bitmap; leaving
			// the picker without a pick clears it.
			if (_view.getCurCustomBitmap() != null) {
				_isChange = true;
				startActivityForResult(new Intent(CollocationActivity.this,
						CollocationListActivity.class), 1);
			} else {
				// Returns before postInvalidate when nothing is selected, so no redraw happens.
				return;
			}
			break;
		case R.id.collocation_delete:
			_view.removeCurBitmap();
			break;
		case R.id.collocation_turn:
			MatrixTransform.matrixTurn(_view.getCurCustomBitmap());
			break;
		case R.id.collocation_copy:
			_view.addBitmap(MatrixTransform.copyCustomBitmap(_view
					.getCurCustomBitmap()));
			break;
		case R.id.collocation_clip:
			showMaterial();
			break;

		default:
			break;
		}
		// Redraws after every other button, including ones that had no effect.
		_view.postInvalidate();
	}

	/**
	 * Shows a popup seeded with the selected bitmap's own entry, then adds alternatives fetched
	 * for its product id. Picking an entry with a different image url marks the next download as a
	 * material swap.
	 */
	private void showMaterial() {
		if(_view.getCurCustomBitmap() != null){
			final List<MaterialEntity> list = new ArrayList<MaterialEntity>();
			list.add(new MaterialEntity(_view.getCurCustomBitmap().getRealId(), _view.getCurCustomBitmap().getId()));
			final MaterialPopWindow pw = new MaterialPopWindow(list, _toolBar, CollocationActivity.this, new MaterialPopWindow.CallBack() {
				
				@Override
				public void onSelected(ImageEntity ie) {
					// Choosing the image that is already shown does nothing.
					if(!_view.getCurCustomBitmap().getId().equals(ie.getMaterialEntity().getImage())){
						_isChange = true;
						_isMaterial = true;
						downloadImg(ie.getMaterialEntity().getImage(), ie.getMaterialEntity().getProductid());
					}
				}
			});
			pw.show();
			CollocationLogic.getMaterialResource(CollocationActivity.this, _view.getCurCustomBitmap().getRealId(), new CollocationLogic.GetMaterialCallBack() {
				
				@Override
				public void onSuccess(List<MaterialEntity> mlist) {
					if(mlist != null && mlist.size() > 0){
						LogUtil.e(TAG, "get material data is not null, refresh popwindow");
						// Rebuilds the list from the entries already in the popup, followed by the
						// fetched ones, so the seed entry stays first.
						List<MaterialEntity> temp = new ArrayList<MaterialEntity>();
						for (ImageEntity ie : pw.getData()) {
							temp.add(ie.getMaterialEntity());
						}
						temp.addAll(mlist);
						pw.setData(temp);
					}
				}
				
				@Override
				public void onFail() {}
			});
		}
	}

	private void publish() {
		// The name from getFilePath has no extension, so abbr.jpg is appended directly to the
		// timestamped name.
		String abbrevPicPath = getFilePath() + "abbr.jpg";
		CollocationLogic.convertViewToFile(_view, abbrevPicPath);
		List<CustomTransform> list = new ArrayList<CustomTransform>();
		for (CustomBitmap cb : _view.getBitmaps()) {
			list.add(new CustomTransform(cb));
		}

		Intent publishIntent = new Intent(CollocationActivity.this,
				CollocationPublishActivity.class);
		publishIntent.putExtra("preview", abbrevPicPath);
		publishIntent.putExtra("bitmaps", new Gson().toJson(list));
		// Request code 2 lets onActivityResult close this editor too once publishing reports
		// RESULT_OK.
		startActivityForResult(publishIntent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String url = data.getStringExtra("url");
				String id = data.getStringExtra("id");
				String resrc_prefix = data.getStringExtra("resrc_prefix");
				LogUtil.e(TAG, "collocation url: " + url + " ,id: " + id);
				// The download url is resrc_prefix, a slash and url; id becomes the bitmap's
				// realId.
				downloadImg(resrc_prefix + "/" + url, id);
			} else if (requestCode == 2) {
				finish();
			}
		} else if (requestCode == 1) {
			// The picker was left without a pick, so the next picture is added, not a replacement.
			_isChange = false;
		}
	}
	
	/**
	 * Builds <external storage>/data/<_packageName>/collocation, creating it if missing, and
	 * returns a path in it named collocate- plus the time as yyyy-MM-dd-HH-mm-ss. Callers append
	 * the suffix. Two calls in the same second give the same path.
	 */
	private String getFilePath(){
		File f = new File(Environment.getExternalStorageDirectory(), "data/" + _packageName + "/" + DIR_NAME);
		if(!f.exists()){
			f.mkdirs();
		}
		String path = f.getAbsolutePath();
		long dataTake = System.currentTimeMillis();
		String date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(dataTake));
		String name = "collocate-" + date;
		return path + File.separator + name;
	}

	/**
	 * url becomes the bitmap's id and id its realId, the same pair that saveMatrix stores. Both
	 * flags are cleared only when a load completes, so a failed or cancelled load leaves them set
	 * for the next download.
	 */
	private void downloadImg(final String url, final String id) {
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				CustomBitmap cb = new CustomBitmap(loadedImage);
				cb.setId(url);
				cb.setRealId(id);
				if (_isChange) {
					_isChange = false;
					if(_isMaterial){
						// The matrix is taken before removeCurBitmap runs, while the old bitmap is
						// still the current one.
						cb.setMatrix(_view.getCurCustomBitmap().getMatrix());
						_isMaterial = false;
					}
					_view.removeCurBitmap();
				}
				_view.addBitmap(cb);
				_view.invalidate();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
