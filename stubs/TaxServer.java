/*
 * Stand-in for the municipal tax server, which can't be had here (see README.md). It serves, on
 * http://localhost:8080/, what the app calls: the ULB list (REST), the SOAP lookups of a door
 * number and of an assessment number or PTIN, and a placeholder payment page. It answers from
 * stubs/taxdata.csv, a row a property: assessment number (its first four digits are its ULB id),
 * ULB name, door number, owner name, arrear amount.
 * Run it from the project's root with `java stubs/TaxServer.java`; tests call start() and stop().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaxServer {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Tax server stand-in on http://localhost:8080/");
    }

    public static synchronized void start() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/taxdata.csv"))) {
            rows.add(line.split(","));
        }
        rows.remove(0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/getMasterULB", exchange -> masterUlb(exchange, rows));
        server.createContext("/TaxService.asmx", exchange -> soap(exchange, rows));
        server.createContext("/PayPropertyTax", exchange -> send(exchange, 200, "text/html",
                "<html><body><h2>Pay property tax</h2><p>Stand-in for the municipality's payment site:"
                        + " payment is not rebuilt here.</p></body></html>"));
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static int ulbId(String[] row) {
        return Integer.parseInt(row[0].substring(0, 4));
    }

    /** A first item for no choice, then every ULB of the data; 404 when no ULB has the given id. */
    private static void masterUlb(HttpExchange exchange, List<String[]> rows) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String asked = query != null && query.startsWith("ulbId=") ? query.substring(6) : "";
        Map<String, String> ulbs = new LinkedHashMap<>();
        for (String[] row : rows) ulbs.put(row[0].substring(0, 4), row[1]);
        if (!ulbs.containsKey(asked)) {
            send(exchange, 200, "application/json", "{\"statusCode\":\"404\",\"finalData\":[]}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"statusCode\":\"200\",\"finalData\":[{\"ulbId\":\"0\",\"ulbName\":\"Select Municipality\"}");
        for (Map.Entry<String, String> ulb : ulbs.entrySet()) {
            json.append(",{\"ulbId\":\"").append(ulb.getKey()).append("\",\"ulbName\":\"").append(ulb.getValue()).append("\"}");
        }
        json.append("]}");
        send(exchange, 200, "application/json", json.toString());
    }

    private static void soap(HttpExchange exchange, List<String[]> rows) throws IOException {
        String operation;
        String result;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Node op = body.getFirstChild();
            while (op.getNodeType() != Node.ELEMENT_NODE) op = op.getNextSibling();
            operation = op.getLocalName();
            result = answer((Element) op, operation, rows);
        } catch (Exception e) {
            fault(exchange, "Server was unable to read request. " + e);
            return;
        }
        if (result == null) {
            fault(exchange, "404-No Data Found");
        } else {
            envelope(exchange, 200, "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                    + result + "</" + operation + "Result></" + operation + "Response>");
        }
    }

    /** The result's content, or null when no property matches. */
    private static String answer(Element op, String operation, List<String[]> rows) {
        if (operation.equals("GetAssmntNumberByHouseNo")) {
            String ownerName = arg(op, "ownerName");
            String doorNo = arg(op, "doorNo").trim();
            int ulbId = Integer.parseInt(arg(op, "ulbId").trim());
            for (String[] row : rows) {
                if (ulbId(row) == ulbId && row[2].equalsIgnoreCase(doorNo) && row[3].contains(ownerName)) return row[0];
            }
            return null;
        }
        if (operation.equals("GetTaxArrearDetails")) {
            long assmntNo = Long.parseLong(arg(op, "assmntNo").trim());
            int ulbId = Integer.parseInt(arg(op, "ulbId").trim());
            for (String[] row : rows) {
                if (Long.parseLong(row[0]) == assmntNo && ulbId(row) == ulbId) {
                    return "<AssmntNo>" + row[0] + "</AssmntNo><OwnerName>" + escape(row[3]) + "</OwnerName><DoorNo>"
                            + escape(row[2]) + "</DoorNo><ArrearAmount>" + row[4] + "</ArrearAmount>";
                }
            }
            return null;
        }
        throw new IllegalArgumentException("unknown operation " + operation);
    }

    private static String arg(Element op, String name) {
        Node child = op.getElementsByTagNameNS("*", name).item(0);
        if (child == null) throw new IllegalArgumentException("missing " + name);
        return child.getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void fault(HttpExchange exchange, String message) throws IOException {
        envelope(exchange, 500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static void envelope(HttpExchange exchange, int status, String content) throws IOException {
        send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + SOAP_NS + "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
