package com.dh.gamedatasdk;

import android.content.Context;

import com.dh.gamedatasdk.entities.Config;
import com.dh.gamedatasdk.net.tcp.sender.TcpSender;
import com.dh.gamedatasdk.net.tcp.connection.MessageSender;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlAccountTypeDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlChargeStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameTaskStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlUserGenderDef;
import com.dh.gamedatasdk.net.tcp.request.GamedataMessageBuilder;
import com.dh.gamedatasdk.net.tcp.request.MessageRequest;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.logsdk.log.Log;

import java.util.List;
import java.util.Map;

/**
 * SDK方法调用入口类
 */
public class GDSDKHelper {
	/**
	 * Lazily created on first getInstance with no locking, so two threads racing the first call
	 * can each build a separate helper.
	 */
	private static GDSDKHelper helper;
	private Config mConfig;

	/**
	 * Lazy singleton without synchronisation; the first call should happen on one thread.
	 */
	public static GDSDKHelper getInstance() {
		if (helper == null) {
			helper = new GDSDKHelper();
		}
		return helper;
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @return
	 */
	public static String getVersion() {
		return "0.2";
	}

	/**
	 * 获取SDK配置类
	 * 
	 * @return
	 */
	public Config getConfig() {
		return mConfig;
	}

	/**
	 * 进行SDK的初始化，参数可以使用{@link Config}生成
	 * 
	 * @param context
	 * @param c
	 * @return
	 */
	public boolean init(Context context, Config c) {
		// Returns false, and leaves any earlier config in place, when c is null or reports it has
		// not been initialised; nothing is sent in that case.
		boolean ok = false;
		if (c == null || !c.checkHasInit()) {
		}else {
			ok = true;
			// The config is stored before anything is sent, so getConfig returns it even if a send
			// fails.
			this.mConfig = c;
			//重发本地数据库
			TcpSender.getInstance().resendStored(context);
			//发送游戏启动状态
			TcpSender.getInstance().sendMessage(
							context,
							GamedataMessageBuilder
									.buildGameStatus(null,
											AlGameStateDef.AGSD_START));
		}
		return ok;
	}

	/**
	 * 开始游戏
	 * 
	 * @param context
	 *            　上下文
	 * @param sdkavdata
	 *            　sdk av data
	 */
	public void onStart(Context context, String sdkavdata) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildGameStatus(sdkavdata,
								AlGameStateDef.AGSD_BEGIN));
	}

	/**
	 * 游戏暂停
	 * 
	 * <pre>
	 * 在游戏暂停的时候可以调用这个方法
	 * </pre>
	 */
	public void onPaush(Context context, String sdkavdata) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildGameStatus(sdkavdata,
								AlGameStateDef.AGSD_PAUSE));
	}

	/**
	 * 游戏结束
	 * 
	 * <pre>
	 * 在游戏正常退出到大厅的时候调用这个方法
	 * </pre>
	 */
	public void onEnd(Context context, String sdkavdata) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildGameStatus(sdkavdata,
								AlGameStateDef.AGSD_END));
	}

	/**
	 * 游戏关闭
	 * 
	 * <pre>
	 * 在游戏完全退出的时候调用这个方法
	 * </pre>
	 */
	public void onClose(Context context) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildGameStatus(null,
								AlGameStateDef.AGSD_CLOSE));
	}

	/**
	 * 账号信息
	 * 
	 * <pre>
	 * 当第一次获取到账号信息的时候调用这个方法
	 * </pre>
	 * 
	 * @param account
	 *            账号
	 * @param accountType
	 *            账号类型
	 */
	public void onAccountInfo(Context context, String account,
			AlAccountTypeDef accountType) {
		// Delegates with age 0, inventory 0 and null gender, name and identityId as the "not
		// provided" values.
		onAccountInfo(context, account, accountType, 0, null, null, 0, null);
	}

	/**
	 * 账号信息
	 * 
	 * <pre>
	 * 当第一次获取到账号信息的时候调用这个方法
	 * 注意:
	 * 姓名，身份证号，年龄这三个进行非空及长度
	 * </pre>
	 * 
	 * @param account
	 *            账号
	 * @param accountType
	 *            账号类型
	 * @param age
	 *            年龄
	 * @param gender
	 *            性别
	 * @param name
	 *            姓名长度1~32
	 * @param inventory
	 *            国家
	 * @param identityId
	 *            身份证长度1～128
	 */
	public void onAccountInfo(Context context, String account,
			AlAccountTypeDef accountType, int age,
			AlUserGenderDef gender, 
			String name, int inventory,
			String identityId) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildAccountInfo(account,
								accountType, age, gender, 
								name, inventory,
								identityId));
	}

	/**
	 * 用户开始支付
	 */
	public void onBeginPay(Context context, String amount, String paidType,
			double position_lon, double position_lat, String position_str,
			String actionType, String actionInfo) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildChargeInfo(amount,
								paidType, AlChargeStateDef.ACSD_REQUEST,
								position_lon, position_lat, position_str,
								actionType, actionInfo));
	}

	/**
	 * 用户开始支付
	 * 
	 * <pre>
	 * 调用支付接口前调用这个方法
	 * 注意:
	 * 参数不可以为空
	 * </pre>
	 * 
	 * @param amount
	 *            支付总额（人民币）
	 */
	public void onBeginPay(Context context, String amount, String paidType) {
		// Position 0,0 and null strings stand for "no location and no action" in the full
		// overload.
		this.onBeginPay(context, amount, paidType, 0, 0, null, null, null);
	}

	/**
	 * 用户完成支付
	 * 
	 * <pre>
	 * 调用支付接口后，收到回复，不管是成功的还是失败的都调用这个方法
	 * 注意:
	 * 中途取消支付时，参数success传false
	 * 参数不可以为空
	 * </pre>
	 * 
	 * @param orderId
	 *            订单号
	 * @param success
	 *            支付结果（成功:true 失败：false）
	 */
	public void onFinishPay(Context context, String orderId, String paidType,
			boolean success) {
		// orderId travels in the amount slot of buildChargeInfo; the success flag only chooses the
		// charge state.
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildChargeInfo(orderId,
								paidType,
								(success ? AlChargeStateDef.ACSD_SUCCESS
										: AlChargeStateDef.ACSD_FAILED), 0, 0,
								null, null, null));
	}

	/**
	 * 游戏奖励
	 * 
	 * <pre>
	 * 游戏中获取道具或钻石的时候调用这个方法
	 * 注意:
	 * actionInfo(获取方式）不可以为空
	 * </pre>
	 * 
	 * @param itemType
	 *            　奖励道具的id,如钻石的奖励itemId可以自定为钻石。或者其他
	 * @param itemCount
	 *            道具数量
	 * @param actionInfo
	 *            获得方式
	 */
	public void onReward(Context context, String itemType, double itemCount,
			String actionInfo) {
		TcpSender
				.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildRewardInfo(itemType,
								itemCount, actionInfo));
	}

	/**
	 * 购买道具
	 * 
	 * <pre>
	 * 用户使用金币或者钻石购买道具时调用这个方法
	 * 注意:
	 * itemId 道具id不可以为空
	 * </pre>
	 * 
	 * @param itemId
	 *            　道具id
	 * @param itemCount
	 *            数量
	 * @param price
	 *            价格
	 * @param payType
	 *            支付方式（金币/钻石）
	 */
	public void onPurchase(Context context, String itemId, int itemCount,
			double price, String payType) {
		TcpSender.getInstance().sendMessage(context,
				GamedataMessageBuilder.buildPurchaseInfo(itemId, itemCount, price, payType));
	}

	/**
	 * 
	 * 使用道具
	 * <pre>
	 * 用户使用道具的时候调用这个方法
	 * 注意
	 * itemId 道具id不可以为空
	 * </pre>
	 */
	public void onUseProps(Context context, String itemId, int usedItemCount,
			String useInfo) {
		TcpSender.getInstance().sendMessage(context,
				GamedataMessageBuilder.buildPropsUseInfo(itemId, usedItemCount, useInfo));
	}

	/**
	 * 任务开始
	 * <pre>
	 * 当任务开始的时候调用这个方法
	 * 注意
	 * taskId 任务id不可以为空
	 * </pre>
	 */
	public void onTaskBegin(Context context, String taskId, String taskName) {
		TcpSender.getInstance().sendMessage(context,
				GamedataMessageBuilder.buildGameTaskInfo(taskId,
						AlGameTaskStateDef.AGTSD_BEGIN, taskName, null));
	}

	/**
	 * 任务完成
	 * <pre>
	 * 当任务完成的时候调用这个方法
	 * 注意
	 * taskId 任务id不可以为空
	 * </pre>
	 * @param taskId
	 * @param taskName
	 */
	public void onTaskComplete(Context context, String taskId,
			String taskName) {
		TcpSender.getInstance().sendMessage(context,
				GamedataMessageBuilder.buildGameTaskInfo(taskId,
						AlGameTaskStateDef.AGTSD_OVER, taskName, null));
	}

	/**
	 * 任务失败
	 * <pre>
	 * 当任务失败的时候调用这个方法
	 * 注意
	 * taskId 任务id不可以为空
	 * </pre>
	 * @param taskId
	 * @param taskName
	 */
	public void onTaskonFaile(Context context, String taskId,
			String taskName, String taskErrorCode) {
		TcpSender.getInstance().sendMessage(context,
				GamedataMessageBuilder.buildGameTaskInfo(taskId,
						AlGameTaskStateDef.AGTSD_FALED, taskName, taskErrorCode));
	}

	/**
	 * 下载App
	 * 
	 * @param downState
	 *            　下载状态
	 * @param downAppId
	 *            　下载的App的Id
	 * @param sdkAvData
	 *            　sdk av Data
	 */
	public void onDownApp(Context context, int downState, String downAppId,
			String sdkAvData) {
		TcpSender
				.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildAppDownloadInfo(downState,
								downAppId, sdkAvData));
	}

	/**
	 * 自定义事件
	 * 
	 * <pre>
	 * 以上方法都满足不了的，可以使用这个方法上报自定义事件	 * 
	 * 注意：
	 * eventName不可以为空
	 * </pre>
	 * 
	 * @param eventName
	 *            事件名字
	 * @param eventData
	 *            事件数据数据类型必须为Integer，Boolean，String，Double(float同等对待)
	 */
	public void onEvent(Context context, String eventName,
			int repeatCount, Map<String, Object> eventData) {
		TcpSender.getInstance()
				.sendMessage(
						context,
						GamedataMessageBuilder.buildSelfEventInfo(eventName,repeatCount,
								eventData));
	}

	/**
	 * 自定义事件
	 * 
	 * <pre>
	 * 可以使用这个方法上报自定义事件	 * 
	 * 注意：
	 * eventName不可以为空
	 * </pre>
	 * 
	 * @param eventName
	 *            事件名字
	 */
	public void onEvent(Context context, String eventName,
			int repeatCount) {
		// A null eventData map means the custom event carries no data.
		onEvent(context, eventName,repeatCount, null);
	}

	/**
	 * app被杀之前，调用此方法将发包队列中未发出去的报文保存一次
	 * @param mContext
	 */
	public void onKillProgram(Context mContext){
		// Nothing here sends: storeAll stores each request to the database so it can
		// be resent by resendStored on the next init. Same steps as TcpSender.flushQueues.
		TcpSender tcpSender = TcpSender.getInstance();
		if(mContext != null){
			MessageSender messageSender = MessageSender.getInstance(mContext);
			// Queued requests are drained first, then the in-flight ones from RequestManager are
			// stored too, so both unsent and unacknowledged messages survive the kill.
			List<MessageRequest> queuedRequests = messageSender.drainRequests();
			Log.e("请求队列数量:" + queuedRequests.size());
			tcpSender.storeAll(mContext,queuedRequests);
			
			List<MessageRequest> msgRequests = RequestManager.getInstance(mContext).getActiveRequests();
			Log.e("重发队列数量:" + msgRequests.size());
			tcpSender.storeAll(mContext,msgRequests);
		}
	}
}
