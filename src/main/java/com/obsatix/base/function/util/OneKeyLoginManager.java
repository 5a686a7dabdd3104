package com.obsatix.base.function.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.obsatix.base.function.config.Config;
import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.BaseJsonResponseHandler.TypeInfoes;
import com.obsatix.base.function.net.AsyncNet;
import com.obsatix.base.function.net.AsyncNetCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class OneKeyLoginManager implements AsyncNetCallback{

   private Context context;
   private String phoneNum ;
   private static final String privateKey = EncryptUtil.getPrivateKey();
   private Timer mTimer;
   private String mConfirmCode ;
   private OnWaitingMsgCallback mCallback;

   private boolean isMessageArrived ;
   private int mWaitingCount ;
   TypeInfoes mTypeInfo = TypeInfoes.UNKNOWN ;
   
   public OneKeyLoginManager(Context context , OnWaitingMsgCallback callback){
    this.context = context;
    mWaitingCount = 60;
    mCallback = callback;
      
   }
   
   public void oneKeyLoginDirect(String phone) {
     this.phoneNum = phone ;
     isMessageArrived = false ;
     
     try {
      RequestParams params = new RequestParams();
      params.put(Config.getInfo("onekey_login", "param1_driect"), phone);
      params.put(Config.getInfo("onekey_login", "param2_driect"), privateKey);
    
      AsyncNet.getInstance().doPost(context, Config.getInfo("onekey_login", "url_direct"), params, this ,TypeInfoes.SMSCODE_LOGIN);
      mTypeInfo = TypeInfoes.SMSCODE_LOGIN;
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   
    public void oneKeyLogin(String phone){
     this.phoneNum = phone ;
     isMessageArrived = false ;
     try {
      String encryptBefore = phone +"#"+privateKey;
      String signBefore = encryptBefore + "YOUR_SIGN_SALT";
      
      String encryptAfter = EncryptUtil.encrypt("YOUR_AES_KEY_16B", encryptBefore);
      String signAfter = EncryptUtil.encryptToSHA(signBefore);
      
      LogUtil.log("密文-加密后", Log.INFO, encryptAfter);
      LogUtil.log("签名-加密后", Log.INFO, signAfter);

      RequestParams params = new RequestParams();
      params.put(Config.getInfo("onekey_login", "param1"), encryptAfter);
      params.put(Config.getInfo("onekey_login", "param2"), signAfter);
    
      AsyncNet.getInstance().doPost(context, Config.getInfo("onekey_login", "url"), params, this ,TypeInfoes.ONEKEY_LOGIN);
      mTypeInfo = TypeInfoes.ONEKEY_LOGIN;
     } catch (Exception e) {
      e.printStackTrace();
     } 

    }
    
    @Override
    public void onResponseSuccess(int statusCode, Header[] headers,
      ResultObject<?> result, TypeInfoes typeInfo) {
        OnekeyLoginResp rspLogin ;
        OnekeyCodeAvalidateResp rspMsg ;
     switch (typeInfo) {
       case ONEKEY_LOGIN:
       case SMSCODE_LOGIN:
         try {
          JSONObject json = (JSONObject) result.getResult();
          LogUtil.log(json.toString());
          rspLogin = new OnekeyLoginResp();
          if (json.has("Code")) {
           rspLogin.code = json.getInt("Code");
          }
          if (json.has("State")) {
           rspLogin.state =  json.getBoolean("State");
          }
          if (json.has("Message")) {
           rspLogin.message =  json.getString("Message");
          }
          
          if (rspLogin.state) {
           if (Config.getInfo("onekey_login","success_message").equals(rspLogin.message)) {
            if (mTimer != null) {
             mTimer.cancel();
             mTimer = null ;
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
             public void run() {
              Message msg =  mHandler.obtainMessage() ;
              msg.what = 1;
              msg.sendToTarget();
             } ;
            }, 0 , 1000) ;
           }
          }else {
           if (mCallback != null) {
            mCallback.onFailed(rspLogin.message);
           }
          }
         } catch (Exception e) {
          e.printStackTrace();
          if (mCallback != null) {
           mCallback.onFailed(e.getMessage());
          }
         }
         break;
         
       case ONEKEY_CODEAVLIDATE :
           rspMsg = new OnekeyCodeAvalidateResp() ;
           try {
            JSONObject json = (JSONObject) result.getResult();
            LogUtil.log(json.toString());
            rspMsg.state = json.getBoolean("State");
            rspMsg.message = json.getString("Message");
            JSONObject token = json.getJSONObject("AccessToken");
            rspMsg.accessToken = token.getString("AccessToken");
            rspMsg.expiresTime = token.getString("ExpiresTime");
           } catch (Exception e) {
            e.printStackTrace();
           }
           if (rspMsg.state) {
            if (Config.getInfo("onekey_codeValidate", "success_message").equals(rspMsg.message)) {
             if (mCallback != null) {
              mCallback.onSuccess(rspMsg.accessToken, rspMsg.message , mConfirmCode);
             }
             mWaitingCount = 60 ;
             if (mTimer != null) {
              mTimer.cancel();//验证成功后停止计时
             }
            }
           }else {
            if (mCallback != null) {
             mCallback.onFailed(rspMsg.message);
            }
           }
         break;
       default:
         break;
     }
    }

    @Override
    public void onResponseFailure(int statusCode, Header[] headers,
      Throwable throwable, ResultObject<?> result, TypeInfoes typeInfo) {
     LogUtil.log("网络请求失败！", Log.ERROR, statusCode+" "+throwable.toString());
        if (mCallback != null) {
         mCallback.onFailed(statusCode+"网络请求失败！");
        }
        if (mTimer != null) {
         mTimer.cancel();
        }
    }
    
    private Handler mHandler = new Handler(){
       @Override
         public void handleMessage(Message msg) {
           switch (msg.what) {
             case 0://收到短信
               String messageBody = msg.getData().getString("content");
                   if(!TextUtils.isEmpty(messageBody)
                           && messageBody.contains(Config.getInfo("onekey_codeValidate","content_head"))){   
                     doAfterGetMsg(messageBody);
                   }
               break ;
              case 1: //等待回调
                  if (mCallback != null) {
           mCallback.waiting(mWaitingCount--);
          }
          if (mWaitingCount <= 0) {
           mWaitingCount = 60;
           mTimer.cancel() ;
           if (mCallback != null) {
            mCallback.onFailed("短信获取失败") ;
           }
          }
               break ;
           }
         }
    };

    private class OnekeyLoginResp {
     
     public int code ;
     public boolean state ;
     public String message ;
     
    }
    
    private class OnekeyCodeAvalidateResp extends OnekeyLoginResp{
     
     public String accessToken;
     public String expiresTime;
     public boolean newPassport;
     public String accessTokenValidTime;
     public String refreshDate;
     
    }

    private ContentObserver observer = new ContentObserver(mHandler) {

     @Override
     public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      Uri inboxUri = Uri.parse("content://sms/inbox");
      String[] projection = new String[]{"_id","address","person","body","date","type","read"};
      String where = "read = ?";
      String perAdr=null;
      String sortOrder = "date desc";
      Cursor csr = context.getContentResolver().query(inboxUri,projection,where,new String[]{"0"},sortOrder);
      //查询未读的消息
      if(!isMessageArrived && csr != null && csr.moveToFirst()){
       String perName = csr.getString(csr.getColumnIndex("person"));
       perAdr = csr.getString(csr.getColumnIndex("address"));
       String bd = csr.getString(csr.getColumnIndex("body"));
       LogUtil.log("++第"+(0+1)+"条未读短信++\nname:"+perName+",\nnumber:"+perAdr+",\nbody:"+bd);
       
       if (mTypeInfo == TypeInfoes.ONEKEY_LOGIN) {
        if(!TextUtils.isEmpty(bd)
          && bd.contains(Config.getInfo("onekey_codeValidate","content_head"))){  
         LogUtil.log("符合条件");
         isMessageArrived = true ;
         doAfterGetMsg(bd);
        }
       }else if (mTypeInfo == TypeInfoes.SMSCODE_LOGIN) {
        if(!TextUtils.isEmpty(bd)
          && bd.contains(Config.getInfo("onekey_codeValidate","content_head_direct"))){  
         LogUtil.log("得到明文短信信息");
         isMessageArrived = true ;
         doAfterGetMsgDriect(bd);
        }
       }
      }
      if (csr != null) {
       csr.close();
      }
     }
    };

    private TimerTask mTimerTask = new TimerTask() {

     @Override
     public void run() {
      Message msg = mHandler.obtainMessage() ;
      msg.what = 1;
      msg.sendToTarget();
     }
    };

    public interface OnWaitingMsgCallback {
     public void waiting(int count) ;
     public void onFailed(String message);
     public void onSuccess(String accessToken, String message , String confirmCode);
     public void msgArrived(String message) ;
    }

    /**
     * 收到短信后，解密获取验证码并提交验证
     */
    public void doAfterGetMsg(String messageBody){
     String confirmCode = "" ;
     try {
      if (mCallback != null) {
       mCallback.msgArrived(messageBody);
      }
      //获取验证码
      int index = messageBody.indexOf("】"); 
      final String msg =  messageBody.substring(index+1);//获取短信验证码
      LogUtil.log("验证码"+msg);
      String decode = EncryptUtil.decrypt("YOUR_AES_KEY_16B", msg);
      confirmCode = decode.split("#")[2];
      mConfirmCode = confirmCode;
      
      //加密并添加签名
      String encryptBefore = phoneNum +"#"+confirmCode+"#"+ privateKey;
      String signBefore = encryptBefore + "YOUR_SIGN_SALT";
      
      
      String encryptAfter = EncryptUtil.encrypt("YOUR_AES_KEY_16B",
        encryptBefore);
      String signAfter = EncryptUtil.encryptToSHA(signBefore);
      
      LogUtil.log("密文-加密后", Log.INFO, encryptAfter);
      LogUtil.log("签名-加密后", Log.INFO, signAfter);
      
      RequestParams params = new RequestParams();
      params.put(Config.getInfo("onekey_codeValidate", "param1"), encryptAfter);
      params.put(Config.getInfo("onekey_codeValidate", "param2"), signAfter);
      
      AsyncNet.getInstance().doPost(context,Config.getInfo("onekey_codeValidate", "url"), params, this, TypeInfoes.ONEKEY_CODEAVLIDATE);
      
     } catch (Exception e) {
      e.printStackTrace();
      mConfirmCode = "" ;
      confirmCode = mConfirmCode ;
     }
     
    }
    /**
     * 收到短信后，获取验证码,并调用doCodeConfirm验证验证码 （短信内容为明文）
     */
    public void doAfterGetMsgDriect(String messageBody) {
      if (mCallback != null) {
       mCallback.msgArrived(messageBody);
      }
      //获取验证码
      int index = messageBody.indexOf("："); 
      mConfirmCode =  messageBody.substring(index+1);//获取短信验证码
      doCodeConfirm(mConfirmCode);
    }
    
    /**
     * 对验证码进行验证
     * @param confirmCode
     */
    public void doCodeConfirm(String confirmCode) {
     try {
      //加密并添加签名
      String encryptBefore = phoneNum +"#"+confirmCode+"#"+ privateKey;
      String signBefore = encryptBefore + "YOUR_SIGN_SALT";
      
      
      String encryptAfter = EncryptUtil.encrypt("YOUR_AES_KEY_16B",
        encryptBefore);
      String signAfter = EncryptUtil.encryptToSHA(signBefore);
      
      LogUtil.log("密文-加密后", Log.INFO, encryptAfter);
      LogUtil.log("签名-加密后", Log.INFO, signAfter);
      
      RequestParams params = new RequestParams();
      params.put(Config.getInfo("onekey_codeValidate", "param1"), encryptAfter);
      params.put(Config.getInfo("onekey_codeValidate", "param2"), signAfter);
      
      AsyncNet.getInstance().doPost(context,Config.getInfo("onekey_codeValidate", "url"), params, this, TypeInfoes.ONEKEY_CODEAVLIDATE);
      
     } catch (Exception e) {
      e.printStackTrace();
      mConfirmCode = "" ;
     }
    }
    
    public void registerMsgObserver() {
     Uri SMSuri = Uri.parse("content://sms/");  
     context.getContentResolver().registerContentObserver(SMSuri,true,observer); 
    }
    
    public void unRegisterMsgObserver(){
     context.getContentResolver().unregisterContentObserver(observer);
    }
    
}
