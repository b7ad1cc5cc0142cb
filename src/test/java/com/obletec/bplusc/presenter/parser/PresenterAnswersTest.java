package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.httpservice.parser.RequestFactory;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.model.BindWeiboRsp;
import com.obletec.bplusc.presenter.model.GetPersonalLinkListRsp;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.network.presenter.xml.XmlParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The presenters' answers as a server on this machine sends them: fetched over HTTP, read into the
 * answer documents and through their parsers, and the paths where the answer is missing or wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterAnswersTest {

    private static final String DESCRIPTIONS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetDescriptionsRsp><ParameterList>"
            + "<Parameter><key>pub_rechargeable_bc_id</key><value>http://127.0.0.1/recharge.jsp</value></Parameter>"
            + "<Parameter><key>pub_free_chapter_num</key><value>20</value></Parameter>"
            + "</ParameterList></GetDescriptionsRsp></Response>";
    private static final String LINKS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetPersonalLinkListRsp><LinkList>"
            + "<Link><type>0</type><description>my notes page</description><url>http://127.0.0.1/notes</url></Link>"
            + "<Link><type>3</type><description>gifts</description><url>http://127.0.0.1/gifts</url></Link>"
            + "</LinkList></GetPersonalLinkListRsp></Response>";
    private static final String BIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><BindWeiboRsp><url> http://127.0.0.1/bind?type=1 </url></BindWeiboRsp></Response>";
    private static final String UPDATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><CheckUpdateRsp><ClientInfo><updateVersion>9.1</updateVersion>"
            + "<updateURL>http://127.0.0.1/client.apk</updateURL><mustUpdate>true</mustUpdate>"
            + "</ClientInfo></CheckUpdateRsp></Response>";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/descriptions", DESCRIPTIONS);
        serve("/links", LINKS);
        serve("/bind", BIND);
        serve("/update", UPDATE);
        serve("/broken", "<Response><GetDescriptionsRsp>");
        serve("/text", "service unavailable");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private XmlParser.XmlDocument fetch(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new XmlParser().parse(in, path);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void theRechargePageComesFromTheServersParameters() throws Exception {
        HashMap<String, Object> values = new ResponseMapParser().parse(new AdListResult(fetch("/descriptions")));
        assertEquals("http://127.0.0.1/recharge.jsp", values.get("pub_rechargeable_bc_id"));
        assertEquals("20", values.get("pub_free_chapter_num"));
    }

    @Test
    public void thePersonalLinksKeepTheirOrder() throws Exception {
        ArrayList<GetPersonalLinkListRsp> links = new PersonalLinkParser().parse(new AdListResult(fetch("/links")));
        assertEquals(2, links.size());
        assertEquals("0", links.get(0).getType());
        assertTrue(links.get(0).getDescription().contains("notes"));
        assertEquals("http://127.0.0.1/gifts", links.get(1).getUrl());
    }

    @Test
    public void aBoundPageIsItsTrimmedUrl() throws Exception {
        BindWeiboRsp bound = new BindWeiboParser(new AdListResult(fetch("/bind"))).parse();
        assertEquals("http://127.0.0.1/bind?type=1", bound.getUrl());
    }

    @Test
    public void theUpdateCheckTellsAddressAndWhetherItMustBeTaken() throws Exception {
        Register_ClientInfo info = RequestFactory.parseClientInfo(
                new com.obletec.bplusc.presenter.xml.result.AdListResult(fetch("/update")));
        assertEquals("http://127.0.0.1/client.apk", info.getUpdateUrl());
        assertEquals("9.1", info.getUpdateVersion());
        assertTrue(info.isRecommendUpgrade());
    }

    @Test
    public void aBrokenOrMissingAnswerGivesNothing() throws Exception {
        // a cut-off answer has no parameters; an answer that is no XML is no document
        assertTrue(new ResponseMapParser().parse(new AdListResult(fetch("/broken"))).isEmpty());
        assertNull(fetch("/text"));
        AdListResult empty = new AdListResult(null);
        assertNull(empty.getRoot());
        assertTrue(new ResponseMapParser().parse(empty).isEmpty());
        assertNull(new PersonalLinkParser().parse(empty));
        assertNull(new BindWeiboParser(empty).parse());
        Register_ClientInfo info = RequestFactory.parseClientInfo(null);
        assertNull(info.getUpdateUrl());
        assertFalse(info.isRecommendUpgrade());
    }

    @Test
    public void anAnswerWithoutTheListGivesAnEmptyOne() throws Exception {
        AdListResult other = new AdListResult(fetch("/bind"));
        assertNotNull(other.getRoot());
        assertTrue(new PersonalLinkParser().parse(other).isEmpty());
        assertTrue(new ResponseMapParser().parse(other).isEmpty());
    }
}
