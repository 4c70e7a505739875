/*
 * Runs the emulator login. It asks the server which players are online, moves to a session request
 * when exactly one is found, and reports each outcome to the login SDK's Handler as a message.
 * loadOnlinePlayers starts the chain. PlayerListCallback posts the players, calls loadSession or
 * posts a failure. SessionCallback signs the session and posts it. The static isReserve flag
 * carries the server that answered into the next session request, and it is reset to false once
 * the session succeeds or fails.
 */
package com.dh.emulatorsdk;

import android.content.Context;
import android.os.Handler;

import com.dh.emulatorsdk.callback.OnlinePlayerCallback;
import com.dh.emulatorsdk.callback.PlayerSessionCallback;
import com.dh.emulatorsdk.http.EmulatorHttp;
import com.dh.emulatorsdk.entities.OnlinePlayer;
import com.dh.emulatorsdk.entities.Player;
import com.dh.emulatorsdk.entities.PlayerSession;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.dialog.LoginDialog;
import com.dh.loginsdk.utils.HashUtils;
import com.dh.loginsdk.utils.NetUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public final class EmulatorManager {

    /** 预约服  */
    private static boolean isReserve = false;

    private static EmulatorManager instance = new EmulatorManager();

    public static EmulatorManager getInstance() {
        return instance;
    }

    // 检测是否在线玩家（远程数据交互）
    public final void loadOnlinePlayers(Context context) {
        // Always starts on the main server; OnlinePlayerRequestCallback falls back to the reserve
        // server on its own.
        EmulatorHttp.requestOnlinePlayers(context, new PlayerListCallback(context),
                false);
    }

    // 获取Session，进行登陆验证
    public final void loadSession(Context context, int playerId) {
        // Reads isReserve as it stands, so a session picked from a multi-player list goes to the
        // server that returned that list.
        EmulatorHttp.requestSession(context, playerId, new SessionCallback(context),
                isReserve);
    }

    final class PlayerListCallback extends OnlinePlayerCallback {

        private Context context;

        public PlayerListCallback(Context context) {
            this.context = context;
        }

        @Override
        public void handlePlayers(OnlinePlayer onlinePlayer) {
            super.handlePlayers(onlinePlayer);
            Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();

            // With several players, the list is posted as JSON so the user can choose, and
            // isReserve is kept for the later loadSession call.
            if (onlinePlayer.getOnlineNum() > 1) { // 有多个账号在线
                isReserve = onlinePlayer.isReserve;
                ArrayList<Player> players = onlinePlayer.getPlayers();
                Gson gson = new Gson();
                String playersJson = gson.toJson(players);
                handler.sendMessage(handler.obtainMessage(LoginDialog.MSG_EMULATOR_ONLINE_PLAYER_SUCCESS, playersJson));
            } else if (onlinePlayer.getOnlineNum() == 1) { // 只有一个账号在线
                isReserve = onlinePlayer.isReserve;
                // With exactly one player, the choice is skipped and its session is requested at
                // once.
                loadSession(context, onlinePlayer.getPlayers().get(0).getId());
            } else { // 没有账号在线
                // A count of zero or less ends the flow with a failure message.
                isReserve = false;
                handler.sendMessage(handler.obtainMessage(LoginDialog.MSG_EMULATOR_ONLINE_PLAYER_FAILURE));
            }
        }

        @Override
        public void OnFailure(int errno, String strMsg) {
            super.OnFailure(errno, strMsg);
            isReserve = false;
            Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
            handler.sendMessage(handler.obtainMessage(LoginDialog.MSG_EMULATOR_ONLINE_PLAYER_FAILURE));
        }
    }

    final class SessionCallback extends PlayerSessionCallback {

        private Context context;

        public SessionCallback(Context context) {
        }

        @Override
        public void handleSession(PlayerSession playerSession) {
            super.handleSession(playerSession);
            playerSession.setAppId(DHLoginSDKHelper.getInstance().getLoginSDKConfig().getAppId());
            playerSession.setIP(NetUtils.getIpAddress());
            // This runs after AppId and IP are set because the signature reads them. The int
            // PlayerID is followed by a String, so every + is concatenation: PlayerID 12, Session
            // "ab" and AppId 7 give "12ab" + IP + "7" + suffix.
            playerSession.setSign(
                    HashUtils.hash(playerSession.getPlayerID() + playerSession.getSession() + playerSession.getIP() + playerSession.getAppId() + "SIGN_KEY_PLACEHOLDER"));

            String jsonString = playerSession.toJson();
            isReserve = false;
            Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
            handler.sendMessage(handler.obtainMessage(LoginDialog.MSG_EMULATOR_SESSION_SUCCESS, jsonString));
        }

        @Override
        public void OnFailure(int errno, String strMsg) {
            super.OnFailure(errno, strMsg);
            isReserve = false;
            Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
            handler.sendMessage(handler.obtainMessage(LoginDialog.MSG_EMULATOR_SESSION_FAILURE));
        }

    }
}
