package com.bralara.gpswatchtracker.libs.https;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.utils.FileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 
 * ClassName: XutilsFileDownload
 * Description: xutils文件下载 自定义路径可以改
 */
public class XutilsFileDownload {
	/**
	 * Shared by all calls, and written only by the onSuccess callback of a download.
	 */
	static String localPath;
	static File home = null;
	/**
	 * Returns null when there is no network, when the path is null or empty, or when external
	 * storage is not mounted, and shows a toast in each case. Otherwise it starts an HttpUtils
	 * download and returns the path that the file is being downloaded to.
	 */
	public static  String fileDownload(String path){
		String path_loss=null;//SDk路径不存在时 返回为空。
    	//网络不稳健的时候，判断网络，用于提示用户在没有网络的情况下哦你是否联网  
        if (!MyApplication.getInstance().isNetworkAvailable()) {  
         	//判断连接网络 
           Toast.makeText(MyApplication.getInstance(), "网络不稳定，请检查网络" , Toast.LENGTH_SHORT).show();  
           return path_loss;  
        }  
        // isEmpty treats null the same as an empty string, so a null path returns here before trim
        // or lastIndexOf run.
        if(TextUtils.isEmpty(path)){  
  	           Toast.makeText(MyApplication.getInstance(), "路径不能为空" , Toast.LENGTH_SHORT).show();  
  	           return path_loss;  
        } 
        //取url中最后一个"/"之后的部分作为保存的文件名
        String newStr = path.trim().substring(path.trim().lastIndexOf("/") + 1);
        //c存储路径
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
  
        	home = new File(FileUtil.getInstance().getAmrStorageDirectory());
        	if (!home.exists()){  
        	    // mkdir creates only the last directory level, and its result is not checked.
        	    home.mkdir();
        	}
        	Log.i("info",home.toString());
        	
			HttpUtils http = new HttpUtils();  
		
        	//下载的地址； 下载到哪个文件夹，断点下载，自动命名
	        http.download(path, home+"/"+newStr,   
	                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。  
	                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。  
	                new RequestCallBack<File>() { 
	  
	                    @Override  
	                    public void onStart() {  
	                    	Log.i("info", "conn...");
	                    }  
	  
	                    @Override  
	                    public void onLoading(long total, long current,  
	                            boolean isUploading) { 
	                    	Log.i("info", current + "/" + total);;  
	                    }  
	  
	                    @Override  
	                    public void onSuccess(ResponseInfo<File> responseInfo) {  
	        
				               Log.i("info","下载完毕:"+responseInfo.result.getPath());	//	返回的是下载后保存的文件改名字的路径
				               // With auto-rename on, this path can differ from the target path
				               // passed to download.
				               localPath = responseInfo.result.getPath();
				 
	                    }  
	  
	                    @Override  
	                    public void onFailure(HttpException error, String msg) {  
	                    	Log.i("info", msg);
	                    	 
	                    }  
	                });  
	        path_loss=home+"/"+newStr;//返回下载的路径
        }else{
      	  Toast.makeText(MyApplication.getInstance(),  
                    "请先插入SD卡", Toast.LENGTH_LONG).show();  
        }			
        
		return path_loss;
	}
}
