/*
 * Turns DLP messages into their JSON text and back. The payload of an incoming message is read
 * into the Payload subclass registered for its header's namespace and name (a base Payload when
 * none is), and keeps its JSON text as its raw message.
 */
package com.baidu.dueros.libdlp;

import com.baidu.dueros.libdlp.bean.Header;
import com.baidu.dueros.libdlp.bean.NameSpaceAndNameBean;
import com.baidu.dueros.libdlp.bean.Payload;
import com.baidu.dueros.libdlp.bean.ToClient;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.baidu.dueros.libdlp.bean.alerts.AlertDeleteAlertSuccessPayload;
import com.baidu.dueros.libdlp.bean.alerts.AlertHourlyChimeStatusPayload;
import com.baidu.dueros.libdlp.bean.alerts.AlertSetAlertSuccessPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.AudioPlayerNotifyStatusPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.AudioPlayerStatusPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackFinishedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackNearlyFinishedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackPausedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackResumedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStartedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStoppedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStutterFinishedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStutterStartedPayload;
import com.baidu.dueros.libdlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.dueros.libdlp.bean.autentication.PassportPairReturnPayload;
import com.baidu.dueros.libdlp.bean.autentication.ThirdPartyPairReturnPayload;
import com.baidu.dueros.libdlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.dueros.libdlp.bean.screen.RenderPlayerInfoPayload;
import com.baidu.dueros.libdlp.bean.systemInformation.SystemInformationStatusPayload;
import com.baidu.dueros.libdlp.bean.systemMode.SystemModeStatusPayload;
import com.baidu.dueros.libdlp.bean.systemUpdate.SystemUpdateStatusPayload;
import com.baidu.dueros.libdlp.bean.systemUpdate.SystemUpdateUpdateProgressStatusPayload;
import com.baidu.dueros.libdlp.bean.tvlink.TvLinkStatusPayload;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry keys on a NameSpaceAndNameBean built afresh for each lookup, so a HashMap hit
 * depends on that bean's equals and hashCode treating the same namespace, name and kind as one
 * key. The map is filled only in the static block below and read afterwards.
 */
public class DlpConverter {
    private static final Gson GSON = new Gson();
    private static final Map<NameSpaceAndNameBean, Class<? extends Payload>> PAYLOADS = new HashMap<>();

    static {
        // Every entry is registered as a to_client payload. Names such as Status recur under
        // several namespaces, so the namespace is part of the key: dlp.system_mode Status and
        // dlp.tvlink Status resolve to different classes. A pair not listed here still parses,
        // into a base Payload.
        toClient("dlp.audio_player", "PlaybackStarted", PlaybackStartedPayload.class);
        toClient("dlp.audio_player", "PlaybackResumed", PlaybackResumedPayload.class);
        toClient("dlp.audio_player", "PlaybackPaused", PlaybackPausedPayload.class);
        toClient("dlp.audio_player", "PlaybackStopped", PlaybackStoppedPayload.class);
        toClient("dlp.audio_player", "PlaybackFinished", PlaybackFinishedPayload.class);
        toClient("dlp.audio_player", "PlaybackNearlyFinished", PlaybackNearlyFinishedPayload.class);
        toClient("dlp.audio_player", "PlaybackStutterStarted", PlaybackStutterStartedPayload.class);
        toClient("dlp.audio_player", "PlaybackStutterFinished", PlaybackStutterFinishedPayload.class);
        toClient("dlp.audio_player", "AudioPlayerStatus", AudioPlayerStatusPayload.class);
        toClient("dlp.audio_player", "NotifyStatus", AudioPlayerNotifyStatusPayload.class);
        toClient("dlp.screen", "RenderPlayerInfo", RenderPlayerInfoPayload.class);
        toClient("dlp.system_information", "Status", SystemInformationStatusPayload.class);
        toClient("dlp.system_mode", "Status", SystemModeStatusPayload.class);
        toClient("dlp.system_update", "Status", SystemUpdateStatusPayload.class);
        toClient("dlp.system_update", "UpdateProgressStatus", SystemUpdateUpdateProgressStatusPayload.class);
        toClient("dlp.alerts", "SetAlertSuccess", AlertSetAlertSuccessPayload.class);
        toClient("dlp.alerts", "DeleteAlertSuccess", AlertDeleteAlertSuccessPayload.class);
        toClient("dlp.alerts", "HourlyChimeStatus", AlertHourlyChimeStatusPayload.class);
        toClient("dlp.authentication", "Status", AuthenticationStatusPayload.class);
        toClient("dlp.authentication", "PassportPairReturn", PassportPairReturnPayload.class);
        toClient("dlp.authentication", "ThirdPartyPairReturn", ThirdPartyPairReturnPayload.class);
        toClient("dlp.authentication", "VerifyUserReturn", VerifyUserReturnPayload.class);
        toClient("dlp.tvlink", "Status", TvLinkStatusPayload.class);
    }

    /**
     * A second call with the same namespace and name would replace the class registered earlier,
     * since HashMap.put overwrites.
     */
    private static void toClient(String namespace, String name, Class<? extends Payload> type) {
        PAYLOADS.put(new NameSpaceAndNameBean(namespace, name, NameSpaceAndNameBean.TO_CLIENT_PAYLOAD), type);
    }

    /** Null when the text is not a message with a header. */
    public static ToClientOuter stringToToClientOuter(String text) {
        // Any RuntimeException makes the method return null, and RemoteDlpClient then drops the
        // message. That covers malformed JSON, a root that is not an object, a payload that does
        // not fit its class, or a uuid that is not a primitive.
        try {
            JsonObject outer = JsonParser.parseString(text).getAsJsonObject();
            // The body is read from to_client when that key exists, even if directive is also
            // present; otherwise from directive.
            JsonElement inner = outer.has("to_client") ? outer.get("to_client") : outer.get("directive");
            if (inner == null || !inner.isJsonObject()) {
                return null;
            }
            Header header = GSON.fromJson(inner.getAsJsonObject().get("header"), Header.class);
            // Without both namespace and name there is no key to look up, so the message is
            // rejected rather than read as a bare Payload.
            if (header == null || header.getNamespace() == null || header.getName() == null) {
                return null;
            }
            JsonElement payloadJson = inner.getAsJsonObject().get("payload");
            Class<? extends Payload> type = PAYLOADS.get(new NameSpaceAndNameBean(header.getNamespace(), header.getName(), NameSpaceAndNameBean.TO_CLIENT_PAYLOAD));
            // An absent or JSON-null payload always gives an empty base Payload, whatever class is
            // registered. For example, a to_client with header namespace dlp.tvlink, name Status
            // and an object payload is read as TvLinkStatusPayload. With name Unknown, the same
            // payload is read as a base Payload.
            Payload payload = payloadJson == null || payloadJson.isJsonNull() ? new Payload() : GSON.fromJson(payloadJson, type == null ? Payload.class : type);
            // The raw message is Gson's compact re-serialisation of the payload element, not the
            // original spacing. An absent payload leaves it null, while a JSON-null payload gives
            // the text "null".
            payload.setRawMessage(payloadJson == null ? null : payloadJson.toString());
            ToClientOuter toClientOuter = new ToClientOuter(new ToClient(header, payload));
            // The uuid comes from the outer object, beside to_client; a missing or null uuid
            // leaves it unset.
            if (outer.has("uuid") && !outer.get("uuid").isJsonNull()) {
                toClientOuter.setUuid(outer.get("uuid").getAsString());
            }
            return toClientOuter;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Serialisation uses Gson's defaults, so fields that are null are left out of the text.
     * RemoteDlpClient keys its pending writes on this exact string, so the same object must
     * serialise the same way each time.
     */
    public static String toServerOuterToString(ToServerOuter toServerOuter) {
        return GSON.toJson(toServerOuter);
    }
}
