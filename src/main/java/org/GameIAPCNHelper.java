/*
 * Connects a Cocos2d-x game to the BillingPlus SDK for payments and code verification, and reports
 * every result back through the three static native methods. The constructor initialises the SDK
 * and works out the SIM operator code. onStart then passes that code to native code, onIAPEvent
 * starts a payment and onGiftRequest starts a code check. The last two answer later through SDK
 * callbacks. mIsRequest allows only one payment at a time, and mBuyIndex carries the requested
 * index into the payment callback.
 */
package org;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.billing.sdkplus.callback.DoPayCallback;
import com.billing.sdkplus.callback.VerifyCallback;
import com.billing.sdkplus.plus.BillingPlus;

import org.cocos2dx.lib.Cocos2dxActivity;

class GameIAPCNHelper {
	protected Cocos2dxActivity mainAct;
	/**
	 * Set from the start of a payment until its callback runs; while it is true, further
	 * onIAPEvent calls are dropped with no native callback.
	 */
	private boolean mIsRequest;
	/**
	 * False when SDK initialisation threw; every purchase is then reported as failed at once.
	 */
	private boolean mIsInit;
	private int mBuyIndex;
	private String mBuyingProduct;
	private boolean mBuying;
	private int mSysService;

	
	public GameIAPCNHelper(Cocos2dxActivity activity) {
		mainAct=activity; 
		 mIsRequest=false;
		 try{
		 BillingPlus.getInstance().init(mainAct, true);
		 mIsInit=true;
		 } catch (Exception e) {
			 mIsInit=false;	 
		 }

		 mSysService = getOper(mainAct);
	}
	public void exitIAP(){
		 BillingPlus.getInstance().exit(mainAct);		 
	}
	public void onStart() {
		 onIAPProdectsCall(5, "", mSysService);
	}
	public void onGiftRequest(){
		BillingPlus.getInstance().verify(mainAct, new VerifyCallback() {
			@Override
			public void verifyResult(String vendor, String value, String type) {
				// Vendor "3" reports success with iSet 0, 1 or 2 for types "8", "9" and "10", and
				// any other type sends no callback. Every other vendor reports (0,0,0).
				if (vendor.equals("3")) {
					if (type.equals("8")) {
						GameIAPCNHelper.onGiftRequestCall(1,0,0);
						Toast.makeText(mainAct, "验证通过！第一类激活码！", Toast.LENGTH_LONG).show();
					} else if (type.equals("9")) {
						GameIAPCNHelper.onGiftRequestCall(1,1,0);
						Toast.makeText(mainAct, "验证通过！第二类激活码！", Toast.LENGTH_LONG).show();
					} else if (type.equals("10")) {
						GameIAPCNHelper.onGiftRequestCall(1,2,0);
						Toast.makeText(mainAct, "验证通过！第三类激活码！", Toast.LENGTH_LONG).show();
					}
				} else if (vendor.equals("6")){
					GameIAPCNHelper.onGiftRequestCall(0,0,0);
					Toast.makeText(mainAct, "验证不通过！该激活码已使用过！", Toast.LENGTH_LONG).show();
				} else if (vendor.equals("4")){
					GameIAPCNHelper.onGiftRequestCall(0,0,0);
					Toast.makeText(mainAct, "验证不通过！激活码错误！", Toast.LENGTH_LONG).show();
				} else if (vendor.equals("5")){
					GameIAPCNHelper.onGiftRequestCall(0,0,0);
					Toast.makeText(mainAct, "取消验证！", Toast.LENGTH_LONG).show();
				} else {
					GameIAPCNHelper.onGiftRequestCall(0,0,0);
					Toast.makeText(mainAct, "返回验证！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
    public static int getOper(Context context) {
        // Starts at 4, so an unmatched code, an empty string or any exception (such as a null
        // operator string) returns 4. "46000" and "46002" give 1, "46001" gives 2, and "46003"
        // gives 3.
        int ret=4;
    	try {
            TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iNumeric = iPhoneManager.getSimOperator();
            if (iNumeric.length() > 0) {
                if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
                	//中国移动
                	ret=1;
                } else if (iNumeric.equals("46001")) {
                	//中国联通
                	ret=2;
                } else if (iNumeric.equals("46003")) {
                	//中国电信    
                	ret=3;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    
    
	public void onIAPEvent(int productIndex,String product,int val)  {
		Log.e("GameIAPCNHelper","onIAPEvent productIndex:"+productIndex+" ,product:"+product+" ,price:"+val);
		if(mIsRequest)
			return ;
		// For example, index 3 with no initialised SDK yields onIAPResoultCall(2, 0, 3) straight
		// away.
		if(!mIsInit){
			onIAPResoultCall(2,0,productIndex);
			return;
		}
		mIsRequest=true;
		mBuyIndex=productIndex;
		try{
			 BillingPlus.getInstance().doPay(mainAct, product, new DoPayCallback() {
				 @Override
				 public void doPayResult(String code, String price, String payCode) {//doPayCallback：支付回调。参数：code：返回码；price：支付的商品价格;payCode：计费点。
				 	    System.out.println("code="+code);
				 	    System.out.println("price="+price);
				 	    System.out.println("payCode="+payCode);
				 	    if (code.equals("0")){
				 	    	// Reads mBuyIndex rather than the parameter, which is still correct
				 	    	// because mIsRequest blocks any other request; only code "0" counts as
				 	    	// success.
				 	    	GameIAPCNHelper.onIAPResoultCall(2,1,mBuyIndex);
				 	    	Toast.makeText(mainAct, "支付成功", Toast.LENGTH_SHORT).show();
					   	}
					    else{
					    	GameIAPCNHelper.onIAPResoultCall(2,0,mBuyIndex);
					    	Toast.makeText(mainAct, "支付失败", Toast.LENGTH_SHORT).show();	
					    }
				 	    mIsRequest=false;
				 }
			 });
		} catch (Exception e) {
			Log.e("GameIAPCNHelper","BillingPlus.getInstance().doPay: Exception");	
		}
	}
    /**
     * Implemented in native code; calling them before the library defining them is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void onGiftRequestCall(int iSucc,int iSet,int iCode);
    public static native void onIAPResoultCall(int itype,int iSucc,int iCode);
    public static native void onIAPProdectsCall(int num,String sProdect,int iOperate);
}
