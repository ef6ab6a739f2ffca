package a7;

import android.content.Context;
import e3.a_2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * Builds the mediation list of a placement. Each request gets a code "network-format-tier", the tier being its
 * rank among requests of the same kind (h, l, then r). The codes the config lists come first, in its order; the
 * other requests follow in the order given. Parts that are no request (placement tag, options) are skipped.
 */
public class AdLoaderFactory {
    private static final String[] TIERS = {"h", "l", "r"};

    public static List<a_2.Request> createFullscreenRequests(Context context, JSONArray config, Object... parts) {
        return order(config, parts);
    }

    /** Native requests get a layout: network "a" the first, the others the second. */
    public static List<a_2.Request> createBannerRequests(Context context, int layoutA, int layoutOther,
                                                         JSONArray config, Object... parts) {
        List<a_2.Request> requests = order(config, parts);
        for (a_2.Request request : requests) {
            if (request.kind.endsWith("-n") && request.layout == 0) {
                request.layout = request.kind.startsWith("a-") ? layoutA : layoutOther;
            }
        }
        return requests;
    }

    public static List<a_2.Request> order(JSONArray config, Object... parts) {
        List<a_2.Request> rest = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof a_2.Request) {
                a_2.Request request = (a_2.Request) part;
                int rank = 0;
                for (a_2.Request seen : rest) {
                    if (seen.kind.equals(request.kind)) {
                        rank++;
                    }
                }
                rest.add(request);
                codes.add(request.kind + "-" + TIERS[Math.min(rank, 2)]);
            }
        }
        List<a_2.Request> ordered = new ArrayList<>();
        for (int i = 0; config != null && i < config.length(); i++) {
            int at = codes.indexOf(config.optString(i));
            if (at >= 0 && !ordered.contains(rest.get(at))) {
                ordered.add(rest.get(at));
            }
        }
        for (a_2.Request request : rest) {
            if (!ordered.contains(request)) {
                ordered.add(request);
            }
        }
        return ordered;
    }
}
