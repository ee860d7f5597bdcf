/*
 * Sends SOAP 1.1 requests over HttpURLConnection to the URL in the tax_service_url resource and
 * turns the answers into plain values. Each public lookup passes its operation name and (name,
 * value) pairs to call. call builds the envelope, posts it, flattens the answer's elements into a
 * name-to-text map and throws when a faultstring is present. The lookup then parses the fields it
 * needs from that map, and no state is kept between calls beyond the fixed URL.
 */
package tax.data.remote.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import vmax.com.peerzadiguda.R;
import vmax.com.peerzadiguda.taxactivities.TaxArrearDetails;

/**
 * The tax server's SOAP 1.1 service. Calls block, so they run inside AsyncTasks. A SOAP fault
 * throws an Exception whose message is its faultstring.
 */
public class TaxServiceClient {

    /**
     * The operation's XML namespace, which is also the prefix of each SOAPAction header.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    private final String serviceUrl;

    public TaxServiceClient(Context context) {
        serviceUrl = context.getString(R.string.tax_service_url);
    }

    /** The assessment number of a door number in a ULB; ownerName narrows it when not empty. */
    public long getAssmntNumberByHouseNo(String ownerName, String doorNo, String ulbId) throws Exception {
        Map<String, String> result = call("GetAssmntNumberByHouseNo",
                "ownerName", ownerName, "doorNo", doorNo, "ulbId", ulbId);
        // A missing result element gives null here, and parseLong then throws
        // NumberFormatException, as it does for any non-numeric text.
        return Long.parseLong(result.get("GetAssmntNumberByHouseNoResult"));
    }

    /** The details of the property with that assessment number or PTIN. */
    public TaxArrearDetails getTaxArrearDetails(long assmntNo, int ulbId) throws Exception {
        Map<String, String> result = call("GetTaxArrearDetails",
                "assmntNo", String.valueOf(assmntNo), "ulbId", String.valueOf(ulbId));
        // All four fields must be in the answer, with AssmntNo and ArrearAmount numeric; otherwise
        // a parse exception leaves this method.
        return new TaxArrearDetails(Long.parseLong(result.get("AssmntNo")), result.get("OwnerName"),
                result.get("DoorNo"), Double.parseDouble(result.get("ArrearAmount")));
    }

    /**
     * Posts the operation with its (name, value) pairs, and returns the text of each element of
     * the answer by its name.
     */
    private Map<String, String> call(String operation, String... params) throws Exception {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + operation + " xmlns=\"" + NAMESPACE + "\">");
        // Params run as name, value, name, value, so getTaxArrearDetails(5, 1001) appends
        // <assmntNo>5</assmntNo><ulbId>1001</ulbId>. An odd count throws
        // ArrayIndexOutOfBoundsException. Values are HTML-encoded so that &, < or quotes in them
        // stay text; names are not encoded.
        for (int i = 0; i < params.length; i += 2) {
            body.append('<').append(params[i]).append('>').append(TextUtils.htmlEncode(params[i + 1]))
                    .append("</").append(params[i]).append('>');
        }
        body.append("</").append(operation).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + operation + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Statuses of 400 and above are read from the error stream, so a 500 answer carrying a
            // SOAP fault is still parsed and its faultstring thrown below.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            Map<String, String> texts = new HashMap<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String element = null;
            // Text is kept under the innermost open element and cleared at every end tag. Text
            // that follows a closed nested element is therefore dropped, and a name seen twice
            // keeps its last text.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) element = parser.getName();
                else if (event == XmlPullParser.END_TAG) element = null;
                else if (event == XmlPullParser.TEXT && element != null) texts.put(element, parser.getText());
            }
            if (texts.containsKey("faultstring")) throw new Exception(texts.get("faultstring"));
            return texts;
        } finally {
            // Disconnecting in finally releases the connection whether parsing returns or throws.
            connection.disconnect();
        }
    }
}
