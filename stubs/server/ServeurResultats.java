package server;

/*
 * Stand-in for the remote results server that modeles.PostResults posts to (see conf/servers.xml).
 * It accepts a POST of the form field speedResults=<xml>, URL-encoded the way PostResults encodes
 * it (URLEncoder with ISO-8859-1, the charset its XML declares), parses the XML with the JDK's DOM
 * parser and answers in plain text with what it received, one line per value. A malformed body gets status
 * 400 and an error text. It also takes the log call PostResults makes after posting (the
 * logServer entry of conf/servers.xml, under /log) and answers it with a short text. Listens on
 * localhost only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ServeurResultats {

  public static final int PORT_DEFAUT = 8642;
  public static final String CHEMIN = "/speedResults";
  public static final String CHEMIN_LOG = "/log";
  /** PostResults reads the reply with the platform default charset. */
  private static final Charset CHARSET = Charset.defaultCharset();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT_DEFAUT;
    HttpServer serveur = demarrer(port);
    System.out.println("Results server stand-in listening on http://localhost:"
        + serveur.getAddress().getPort() + CHEMIN);
  }

  /** Starts the server on the loopback address; port 0 picks a free port. Stop it with stop(0). */
  public static HttpServer demarrer(int port) throws IOException {
    HttpServer serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    serveur.createContext(CHEMIN, ServeurResultats::traiter);
    serveur.createContext(CHEMIN_LOG, ServeurResultats::journal);
    serveur.start();
    return serveur;
  }

  private static void traiter(HttpExchange ex) throws IOException {
    try {
      if (!"POST".equals(ex.getRequestMethod())) {
        repondre(ex, 405, "Only POST is accepted.\n");
        return;
      }
      String corps = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
      String xml = null;
      for (String champ : corps.trim().split("&")) {
        if (champ.startsWith("speedResults=")) xml = URLDecoder.decode(champ.substring(13), StandardCharsets.ISO_8859_1);
      }
      if (xml == null) throw new IllegalArgumentException("no speedResults field in the body");
      repondre(ex, 200, decrire(xml));
    } catch (Exception e) {
      repondre(ex, 400, "Malformed speedResults: " + e.getMessage() + "\n");
    }
  }

  /** The log call: userLogin, date and logServers in the query, "OK" in the body; GET or POST. */
  private static void journal(HttpExchange ex) throws IOException {
    ex.getRequestBody().readAllBytes();
    repondre(ex, 200, "Logged: " + ex.getRequestURI().getQuery() + "\n");
  }

  /** Parses the posted XML and lists what it holds, one line per value; the password is masked. */
  static String decrire(String xml) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    // Parsed from characters, so the encoding declared in the prolog is ignored.
    Element racine = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    if (!racine.getNodeName().equals("speedResults"))
      throw new IllegalArgumentException("root element is <" + racine.getNodeName() + ">, not <speedResults>");
    StringBuilder sb = new StringBuilder("Received speedResults" + attributs(racine) + "\n");
    int items = 0;
    for (Node n = racine.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE) continue;
      Element e = (Element) n;
      if (e.getNodeName().equals("resultItem")) {
        items++;
        sb.append("resultItem").append(attributs(e)).append(":");
        for (Node f = e.getFirstChild(); f != null; f = f.getNextSibling())
          if (f.getNodeType() == Node.ELEMENT_NODE)
            sb.append(' ').append(f.getNodeName()).append('=').append(f.getTextContent().trim());
        sb.append('\n');
      } else {
        String valeur = e.getNodeName().equals("userPass") ? "*".repeat(e.getTextContent().length())
            : e.getTextContent().trim();
        sb.append(e.getNodeName()).append(attributs(e)).append(valeur.isEmpty() ? "" : ": " + valeur).append('\n');
      }
    }
    return sb.append(items).append(" result item(s) received.\n").toString();
  }

  private static String attributs(Element e) {
    NamedNodeMap a = e.getAttributes();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < a.getLength(); i++)
      sb.append(i == 0 ? " [" : ", ").append(a.item(i).getNodeName()).append('=').append(a.item(i).getNodeValue());
    return a.getLength() == 0 ? "" : sb.append(']').toString();
  }

  private static void repondre(HttpExchange ex, int statut, String texte) throws IOException {
    byte[] octets = texte.getBytes(CHARSET);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + CHARSET.name());
    ex.sendResponseHeaders(statut, octets.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(octets);
    }
  }
}
