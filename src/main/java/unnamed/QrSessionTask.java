/*
 * Shared task class whose three Object fields take different roles per entry point. get() sends an
 * identifier (host) and password (label) through the target SessionManager's ApiClient and saves
 * the response as the session. onResult() shows the setup-session QR code on MainActivity.
 * transform() shows a device-login QR code on AccountActivity and starts polling. Each method
 * casts the fields to the types it expects, so an instance built for one path throws
 * ClassCastException on another.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.auth.AccountActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class QrSessionTask implements Transformer, ResultSupplier, ApiCallback {

	public final Object host;
	public final Object label;
	public final Object target;
	
	/**
	 * Stores by field name. The other constructor takes target first, so argument order decides
	 * each role.
	 */
	public QrSessionTask(MainActivity host, TextView label, ImageView target) {
		this.host = host;
		this.label = label;
		this.target = target;
	}

	/**
	 * 以账号和密码发起请求并解析响应
	 */
	@Override
	public Object get(){
		try {
			SessionManager sessionManager = (SessionManager) target;
			String identifier = (String) host;
			String pw = (String) label;
			ApiClient client = sessionManager.apiClient;
			JSONObject body = (new JSONObject()).put("identifier", identifier).put("password", pw);
			return sessionManager.saveSession(client.request(1, body), "", null);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 展示会话二维码，失败时显示原因
	 */
	@Override
	public void onResult(JSONObject payload, Exception error){
		MainActivity activity = (MainActivity) host;
		TextView qrStatus = (TextView) label;
		ImageView imageView = (ImageView) target;
		if(error == null && payload != null && payload.optBoolean("success")){
			activity.setupSessionId = payload.optString("session_id");
			String mobileUrl = payload.optString("mobile_url");
			var resources = activity.getResources();
			// Round screens get a smaller code, 166 units instead of 205, before toPx converts
			// them. The bitmap is square at that size.
			int px = activity.toPx(resources.getConfiguration().isScreenRound() ? 166.0F : 205.0F);
			Bitmap qr;
			try{
				HashMap hints = new HashMap<>();
				// A margin of 1 module keeps the quiet zone narrow around the code.
				hints.put(EncodeHintType.MARGIN, 1);
				BitMatrix grid = BaseTask.encode(mobileUrl, px, px, hints);
				qr = Bitmap.createBitmap(px, px, Bitmap.Config.RGB_565);
				for(int y = 0;y < px;y++){
					for(int x = 0;x < px;x++){
						qr.setPixel(x, y, grid.get(x, y) ? Color.BLACK : Color.WHITE);
					}
				}
			}catch(Exception e){
				// On an encoding error, a blank bitmap of the same size replaces the previous
				// image and no poll is scheduled.
				qr = Bitmap.createBitmap(px, px, Bitmap.Config.RGB_565);
				imageView.setImageBitmap(qr);
				qrStatus.setText("二维码生成失败，请刷新");
				return;
			}
			imageView.setImageBitmap(qr);
			qrStatus.setText("用手机浏览器扫码，15 分钟内有效");
			activity.scheduleSetupPoll(qrStatus);
		}else{
			// With no error but a missing payload or a false success flag, this shows the
			// payload's message, or a default text when there is none. Any error shows a
			// network-unavailable text instead.
			qrStatus.setText(new StringBuilder("无法创建会话：")
					.append(error == null ? (payload != null ? payload.optString("message", "服务器返回错误") : "服务器返回错误") : "网络不可用").toString());
		}
	}

	@Override
	public Object transform(Object result){
		ImageView imageView = (ImageView) target;
		AccountActivity activity = (AccountActivity) host;
		TextView qrStatus = (TextView) label;
		OperationResult operationResult = (OperationResult) result;
		Object value = operationResult.value;
		if(!(value instanceof Failure)){
			DeviceCode device = (DeviceCode) value;
			String data = device.verificationUriComplete;
			Map hints = Collections.singletonMap(EncodeHintType.MARGIN, 1);
			// Uses a fixed 190 by 190 size here, drawn as ARGB_8888 rather than the RGB_565 used
			// in onResult.
			BitMatrix grid = BaseTask.encode(data, 190, 190, hints);
			Bitmap bitmap = Bitmap.createBitmap(190, 190, Bitmap.Config.ARGB_8888);
			for(int y = 0;y < 190;y++){
				for(int x = 0;x < 190;x++){
					bitmap.setPixel(x, y, grid.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			imageView.setImageBitmap(bitmap);
			qrStatus.setText("手机确认后会自动登录（" + device.expiresInSeconds + " 秒有效）");
			// The ticket and polling flag are set before schedulePoll, which receives the interval
			// from the device code.
			activity.pendingTicket = device.ticket;
			activity.polling = true;
			activity.schedulePoll(device.pollIntervalSeconds);
		}
		Throwable error = OperationResult.exceptionOf(value);
		if(error != null){
			qrStatus.setText(AccountActivity.describeError(error));
		}
		return ProtectedPayloadLoader.UNIT;
	}

	public QrSessionTask(Object target, Object host, Object label) {
		this.target = target;
		this.host = host;
		this.label = label;
	}

	// 原样抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
