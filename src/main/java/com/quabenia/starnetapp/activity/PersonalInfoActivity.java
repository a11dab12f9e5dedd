/*
 * Shows the signed-in user's profile (avatar, membership rank, nickname and gender) and lets them
 * replace the avatar. A new picture comes from the camera or the gallery and goes to the system
 * crop screen. The cropped bitmap is saved as a JPEG and uploaded on a worker thread. The XML
 * reply is parsed on the main thread through a Handler, which then downloads the new avatar image.
 * Nickname and gender edits open separate screens, and a later onResume refresh shows their
 * results. The avatar, nickname and gender rows first open the login screen when CommonData holds
 * no user.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.CollectCount;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.dialog.SelectPhotoDialog;
import com.quabenia.starnetapp.dialog.UpdateGenderDialog;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{
	ImageView iv_back;
	CircleImageView iv_avater;
	LinearLayout ll_avater,ll_degree,ll_nickname,ll_gender;
	TextView tv_degree,tv_nickname,tv_gender;
	/**
	 * Display settings from OptionsUtil, used each time the avatar is loaded into iv_avater.
	 */
	private DisplayImageOptions options;
	private SettingApi getUserInfoApi;
	private MallApi getInfoApi;
	/**
	 * Taken from CommonData in initData; replaced with a fresh User when an upload reply reports
	 * ret "0", so the handler can store the parsed avatar URL in it.
	 */
	private User user;
	
	/**
	 * Raw gender code from the latest user-info reply, passed unchanged to the gender screen; it
	 * stays null until that reply arrives.
	 */
	private String gender;
    /**
     * Each request code tells onActivityResult which step of the avatar flow returned;
     * LOGINREQUEST has no case there and falls to default.
     */
    private static final int REQUEST_TAKE = 200, REQUEST_SELECT = 300,REQUEST_CROP = 400,LOGINREQUEST = 100;
    /**
     * Crop output size in pixels; with the 1:1 aspect set in startPhotoZoom, this gives a 300 by
     * 300 avatar.
     */
    private static int output_X = 300, output_Y = 300;
    private UpdateGenderDialog genderDialog;
    /**
     * Appended to mSDPath; both the camera file and the saved crop are written under this folder.
     */
    private String dirName = "/istar/images";
    private int test = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_info);
		initView();
		initData();
		getData();
		// Listeners are registered in getData before these two requests are sent (the user info in
		// onResume, so that the labels show what the nickname and gender screens saved), so getData
		// must run first. initView must run before both because the callbacks write into the views.
		getInfoApi.getCollectCountList();
		
	}
	/**
	 * Reloads user info each time the screen returns to the front, so edits made on the nickname
	 * or gender screens show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfoApi.getUserInfo();
	}
	/**
	 * Binds the views and routes every row click to onClick; it must run before any callback
	 * writes into the TextViews.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_avater = (CircleImageView) findViewById(R.id.iv_avater);
		ll_avater = (LinearLayout) findViewById(R.id.ll_avater);
		ll_degree = (LinearLayout) findViewById(R.id.ll_degree);
		ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		
		tv_degree = (TextView) findViewById(R.id.tv_degree);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		
		iv_back.setOnClickListener(this);
		ll_avater.setOnClickListener(this);
		ll_degree.setOnClickListener(this);
		ll_nickname.setOnClickListener(this);
		ll_gender.setOnClickListener(this);
		
	}
	
	private void initData() {
		options = OptionsUtil.getOptions();
		
		// mSDPath is set only when external storage is mounted; otherwise it stays null and take()
		// opens no camera.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                mSDPath = Environment.getExternalStorageDirectory().getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		
		// A null user means not logged in; a toast is shown, but the API objects are still built
		// so the requests in onCreate and onResume can run.
		user= CommonData.getInstance().getmUser();
		getUserInfoApi = new SettingApi();
		getInfoApi = new MallApi();
		if(user==null){
			ToastUtil.showIosToast(this, "您尚未登录");
		}
	}
	
	private void getData() {
		getUserInfoApi.setOnGetUserInfoListener(new OnDataListener<User>() {

			@Override
			public void onError(ErrorCode errorCode) {
				if (errorCode.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (errorCode.equals(ErrorCode.ServerError)) {
                	showToastDialog("服务器错误");
                } else if (errorCode.equals(ErrorCode.DataError)) {
                	showToastDialog("数据错误");
                }
			}

			@Override
			public void onData(String ret, User data, String errcode,
					String msg) {
				// Only ret "0" with non-null data counts as success; any other reply leaves the
				// views unchanged.
				if ("0".equals(ret)&&data!=null) {
					// Stores the fresh user in CommonData, which the login checks in onClick and
					// the upload step read.
					CommonData.getInstance().setmUser(data);
					ImageLoader.getInstance().displayImage(data.getUserface(), iv_avater, options);
					tv_nickname.setText(data.getNickname());
					gender = data.getGender();
					// Empty or "0" shows the first label, "1" and "2" the other two; any other
					// code leaves the label as it was.
					if(TextUtils.isEmpty(data.getGender())||"0".equals(data.getGender())){
						tv_gender.setText("保密");
					}else if("1".equals(data.getGender())){
						tv_gender.setText("男");
					}else if("2".equals(data.getGender())){
						tv_gender.setText("女");
					}
				}
			}

		});
		
		getInfoApi.setOnGetCollectCountListener(new OnListListener<CollectCount>() {
			@Override
			public void onError(ErrorCode errorCode) {
				 if (errorCode.equals(ErrorCode.NetworkError)) {
	                    showToastDialog("网络错误");
	                } else if (errorCode.equals(ErrorCode.ServerError)) {
	                	showToastDialog("服务器错误");
	                } else if (errorCode.equals(ErrorCode.DataError)) {
	                	showToastDialog("数据错误");
	                }
			}

			@Override
			public void onList(String ret, List<CollectCount> list,
					String errcode, String msg) {
				// Only the first entry's rank name is shown.
				if ("0".equals(ret)&&list.size()>0) {
					tv_degree.setText(list.get(0).getRank_name());
				}
			}
		});
		
	}
    /**
     * Chains the avatar flow: a camera or gallery result goes to cropping, and a crop result is
     * saved and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		case REQUEST_TAKE:
			// take() passed mFile as EXTRA_OUTPUT, so the camera writes the photo there; if that
			// file is missing, the URI in the returned intent is used instead.
			if(mFile!=null&&mFile.exists()){
				startPhotoZoom(Uri.fromFile(mFile));
			}else{
				if (data != null && data.getData() != null) {
	            	startPhotoZoom(data.getData());
				} 
			}
			break;
			
		case REQUEST_SELECT:
			if (data != null && data.getData() != null) {
            	startPhotoZoom(data.getData());
			} 
			break;
			
		case REQUEST_CROP:
			//处理截取后的图片
			if (data != null && data.getExtras() != null) {
                // Because startPhotoZoom asks for return-data, the cropper returns the bitmap
                // itself in the "data" extra.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                final String path = savePicInLocal(bitmap);
                // Uploads only for a logged-in user and only when saving produced a non-empty
                // path.
                if(CommonData.getInstance().getmUser()!=null && path!=null && !path.equals("")) {
                	// The upload is a network call, so it runs off the main thread; its reply goes
                	// to handler to be parsed on the main thread.
                	new Thread(new Runnable() {
						@Override
						public void run() {
							String result = getUserInfoApi.uploadPhoto(path, "face");
							if(result!=null&&!result.equals("")){
								// Refreshing user info here makes the registered listener update
								// the avatar, nickname and gender views.
								getUserInfoApi.getUserInfo();
								handler.obtainMessage(1,result).sendToTarget();
							}
						}
					}).start();
                	
                }
            }
			break;
		default:
			break;
		}
    }
    
    
    /**
     * 调用系统裁剪图片
     * @param uri
     */
    
    private void startPhotoZoom(Uri uri) {
	   // Asks the system cropper for a square crop scaled to output_X by output_Y. return-data
	   // makes it send the bitmap back in the result intent rather than to a file.
	   Intent intent = new Intent("com.android.camera.action.CROP");
	   intent.setDataAndType(uri, "image/*");
	   //调用系统裁剪，设置输出获取二进制数据
	   intent.putExtra("crop", "true");
	   intent.putExtra("aspectX", 1);
	   intent.putExtra("aspectY", 1);
	   intent.putExtra("outputX", output_X);
	   intent.putExtra("outputY", output_Y);
	   intent.putExtra("return-data", true);
	   startActivityForResult(intent, REQUEST_CROP);
    } 
    
    
    /**
     * 保存照片
     */
    
    private String savePicInLocal(Bitmap bitmap) {
  	  // Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to a new
  	  // UUID-named file under mSDPath plus dirName. If an exception occurs before saveFile is
  	  // assigned, for example from a null bitmap at compress, the method returns null.
  	  FileOutputStream fos = null;
  	  BufferedOutputStream bos = null;
  	  ByteArrayOutputStream baos = null;
  	  File saveFile = null;
  	    try {   
  	        //将bitmap转化为byte[]
  	    	baos = new ByteArrayOutputStream();
  	    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
  	        byte[] buffer = baos.toByteArray();
  	        File dirFile  = new File(mSDPath+dirName);
  	        if(!dirFile.exists()){
  	        	dirFile.mkdirs();
  	        }
  	        String path = dirFile.getAbsolutePath()+"/"+UUID.randomUUID().toString()+".jpg";
  	        saveFile = new File(path);
  	        fos = new FileOutputStream(saveFile);
  	        bos = new BufferedOutputStream(fos);
  	        bos.write(buffer);
  	    } catch (Exception e) {
  	        e.printStackTrace();
  	    } finally {
  	        if (baos != null) {
  	            try {
  	            	baos.close();
  	            } catch(Exception e) {
  	                e.printStackTrace();
  	            }
  	        }
  	        // Closing bos flushes its buffer into fos, so it has to come before fos is closed; the
  	        // later fos.close on an already closed stream has no effect.
  	        if (bos != null) {
  	            try {
  	                bos.close();
  	            } catch(Exception e) {
  	                e.printStackTrace();
  	            }
  	        }
  	        if (fos != null) {
  	            try {
  	                fos.close();
  	            } catch(Exception e) {
  	                e.printStackTrace();
  	            }
  	        }
  	    }   
  	    return saveFile != null ? saveFile.getAbsolutePath() : null;
  	}
  
	   /**
	    * Created while the activity is built on the main thread, so its messages run there.
	    * Message 1 carries the upload reply as an XML string, and message 2 carries the downloaded
	    * avatar bitmap.
	    */
	   private Handler handler= new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					XmlPullParser pullParser = Xml.newPullParser();
                    int eventCode = 0;
                    try {
                        pullParser.setInput(new StringReader(result));
                        eventCode = pullParser.getEventType();
                        String msgInfo = null,ret = null;
                        while (eventCode != XmlPullParser.END_DOCUMENT) {
                            switch (eventCode) {
                                case XmlPullParser.START_TAG:
                                    // A ret of "0" starts a new User that will receive the parsed
                                    // avatar URL.
                                    if ("ret".equals(pullParser.getName())) {
                                    	ret = pullParser.nextText();
                                    	if(ret.equals("0")){
                                			user=new User();
                                		}
                                    }else if ("msg".equals(pullParser.getName())) {
                                    	msgInfo = pullParser.nextText();
                                    }else if ("data".equals(pullParser.getName())) {
                                        // The new avatar URL is read from a data element whose
                                        // first attribute value is "userface".
                                        if (pullParser.getAttributeValue(0).equals("userface")&&user!=null) {
                                        	user.setUserface(pullParser.nextText());
                                        }
                                    }
                            }
                            // nextText has already moved the parser to the matching end tag, so
                            // next() continues past it.
                            eventCode = pullParser.next();
                        }
                        // On success, the new avatar is downloaded on a worker thread; otherwise
                        // the server's msg text is shown.
                        if(ret.equals("0")&&user!=null){
                        	new Thread(new Runnable() {
    							@Override
    							public void run() {
    								try {
    									URL url=new URL(user.getUserface());
    									HttpURLConnection conn=(HttpURLConnection) url.openConnection();
    									conn.connect();
    									InputStream is=conn.getInputStream();
    									//读取图片资源
    									Bitmap bitmap=BitmapFactory.decodeStream(is);
    									// The decoded bitmap is posted back to the main thread as
    									// message 2.
    									Message msg=handler.obtainMessage(2);
    									msg.obj=bitmap;
    									msg.sendToTarget();
    								} catch (MalformedURLException e) {
    									e.printStackTrace();
    								} catch (IOException e) {
    									e.printStackTrace();
    								}
    							}
    						}).start();
                        }else{
                        	showToastDialog(msgInfo);
                        }
                        
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
					break;
				case 2:
					break;
					
				default:
					break;
				}
				
			}
		};
	   /**
	    * Canonical path of external storage, set in initData; it is the root of every image file
	    * this screen writes.
	    */
	   private String mSDPath;
	   
	   /**
	    * Target file for the camera shot, set in take() and read when REQUEST_TAKE returns.
	    */
	   private File mFile;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					// Plays the closing animation in place of the default transition.
					overridePendingTransition( R.anim.null_anim, R.anim.push_down_out);
					break;
					
				case R.id.ll_avater:
					// When no user is stored, the login screen opens with flag true for result
					// LOGINREQUEST, and return skips the rest of the click. The nickname and
					// gender rows do the same.
					if(CommonData.getInstance().getmUser()==null){
						Intent intent =new Intent(PersonalInfoActivity.this,LoginSelectActivity.class);
						intent.putExtra("flag", true);
						startActivityForResult(intent, LOGINREQUEST);
						overridePendingTransition( R.anim.slide_right_in, R.anim.slide_right_out);
						return;
					}else{
						final SelectPhotoDialog dialog = new SelectPhotoDialog(this);
						dialog.show();
						// After the dialog is shown, its window is pinned to the bottom of the
						// screen and widened to the full display width.
						Window window = dialog.getWindow();
						window.setGravity(Gravity.BOTTOM);
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
						window.setAttributes(lp);
						dialog.setOnSelectPhotoListener(new SelectPhotoDialog.OnSelectPhotoListener() {
							@Override
							public void take() {
								dialog.dismiss();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							    // With no storage path the dialog just closes, because there is
							    // nowhere to put the photo.
							    if (mSDPath != null && !mSDPath.trim().equals("")) {
							    	File dirFile  = new File(mSDPath+dirName);
							  	    if(!dirFile.exists()){
							  	        	dirFile.mkdirs();
							  	    }
							  	    // A UUID name gives each shot its own file, so an earlier
							  	    // photo is never overwritten.
							  	    mFile = new File(dirFile.getAbsolutePath()+"/"+UUID.randomUUID().toString()+".png");
							    	Uri uri = Uri.fromFile(mFile);
							    	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							    	startActivityForResult(intent, REQUEST_TAKE);
							    }
							}
							@Override
							public void select() {
								dialog.dismiss();
								// Opens the gallery for images on external storage; the chosen URI
								// comes back under REQUEST_SELECT.
								Intent picture = new Intent(Intent.ACTION_PICK, null);
								picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(picture, REQUEST_SELECT);
							}
							@Override
							public void cancel() {
								dialog.dismiss();
							}
						});
					}
				
					break;
				case R.id.ll_degree:
					// The rank screen opens without a login check.
					Intent intent = new Intent(PersonalInfoActivity.this,MemberDegreeInfoActivity.class);
					startActivity(intent);
					overridePendingTransition( R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.ll_nickname:
					if(CommonData.getInstance().getmUser()==null){
						Intent intent1 =new Intent(PersonalInfoActivity.this,LoginSelectActivity.class);
						intent1.putExtra("flag", true);
						startActivityForResult(intent1, LOGINREQUEST);
						overridePendingTransition( R.anim.slide_right_in, R.anim.slide_right_out);
						return;
						
					}else{
						Intent intent1 = new Intent(PersonalInfoActivity.this,UpdateNickNameActivity.class);
						// The nickname currently shown is passed as "name" for the edit screen to
						// start from.
						intent1.putExtra("name", tv_nickname.getText().toString());
						startActivity(intent1);
						overridePendingTransition( R.anim.slide_left_in, R.anim.slide_left_out);
					}
					break;
				case R.id.ll_gender:
					if(CommonData.getInstance().getmUser()==null){
						Intent intent3 =new Intent(PersonalInfoActivity.this,LoginSelectActivity.class);
						intent3.putExtra("flag", true);
						startActivityForResult(intent3, LOGINREQUEST);
						overridePendingTransition( R.anim.slide_right_in, R.anim.slide_right_out);
						return;
					}else{
						Intent modify = new Intent(PersonalInfoActivity.this, GenderModifyActivity.class);
						// Passes the raw gender code, which is still null if user info has not
						// arrived yet.
						modify.putExtra("gender", gender);
						startActivity(modify);
						overridePendingTransition( R.anim.slide_left_in, R.anim.slide_left_out);
					}
					break;
				default:
					break;
			}
			
		}
		
	
	
	
}
