package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * /Api/Event/commit: the app's statistics events (StatisticsUploader), a JSON array in eventList.
 * Each event is kept, in the order it came, for a test to read.
 */
class EventApis {

    private final List<String> events = new ArrayList<>();

    synchronized Object event(String method, Params params) {
        if (!method.equals("commit")) {
            throw new NotFound("Event/" + method);
        }
        JsonElement list;
        try {
            list = JsonParser.parseString(params.require("eventList"));
        } catch (RuntimeException e) {
            throw new ApiError(StandInData.ERROR_PARAM, "eventList");
        }
        if (!list.isJsonArray()) {
            throw new ApiError(StandInData.ERROR_PARAM, "eventList");
        }
        for (JsonElement event : list.getAsJsonArray()) {
            events.add(event.toString());
        }
        return null;
    }

    /** The events uploaded so far, each as its JSON. */
    synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
