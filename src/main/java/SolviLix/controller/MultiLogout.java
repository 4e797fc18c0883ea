/*
 * Starts a single logout on GET: it takes the token from the SISESSION cookie, turns the SISLOList
 * context parameter into SsoLogout entries stored in the session as SLO_LIST, keeps RELAY_STATE
 * there when given, and answers with a page that posts itself to this domain's
 * /SISLO/MultiLogoutRedirect.sf with the token, this domain's URL as BEGIN_URL, JAVA as BEGIN_TYPE
 * and COOKIE_DELETE.
 */
package SolviLix.controller;

import SolviLix.SSO;
import SolviLix.SsoLogout;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JAVA Domain - SLO Start Controller
 */
public class MultiLogout extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// Stays empty when no cookie is named SISESSION, and the first matching cookie wins.
		String siToken = "";
		Cookie[] cookies = request.getCookies(); // 쿠키읽기
		if (cookies != null && cookies.length > 0) {
			for (int i = 0; i < cookies.length; i++) {
				if(cookies[i].getName().trim().equals("SISESSION")) {
					siToken = cookies[i].getValue();
					break;
				}
			}
		}
		String cookieDelete = request.getParameter("COOKIE_DELETE") != null ? request.getParameter("COOKIE_DELETE") : "";
		String relayState = request.getParameter("RELAY_STATE");
		
		String domainURL = new StringBuffer(request.getScheme()).append("://").append(request.getServerName()).append(":").append(request.getServerPort()).append(request.getContextPath()).toString();
		
		/*
		 * 1. SISLOList(domainURL|domainSessionId,...)로 SLO_LIST를 만들어 Session에 저장한다.
		 * 2. 현재 도메인의 MultiLogoutRedirect로 POST하여 SLO를 시작한다.
		 */
		List ssoLogoutList = new ArrayList();
		String[] sloDomains = getServletContext().getInitParameter("SISLOList").split(",");
		for (int i = 0; i < sloDomains.length; i++) {
			String[] sloDomain = sloDomains[i].trim().split("\\|");
			SsoLogout ssoLogout = new SsoLogout();
			ssoLogout.setDomainName(sloDomain[0]);
			ssoLogout.setDomainSessionId(sloDomain[1]);
			ssoLogoutList.add(ssoLogout);
		}
		// Replaces any earlier SLO_LIST, creating the session if there is none.
		request.getSession().setAttribute("SLO_LIST", ssoLogoutList);
		if(relayState != null){
			request.getSession().setAttribute("RELAY_STATE", relayState);
		}
		System.out.println(new StringBuffer(this.getClass().getName()).append(".doGet.ssoLogoutList.size : ").append(ssoLogoutList.size()).toString());
		
		SSO sso = new SSO("YOUR_API_KEY");
		String logoutURL = new StringBuffer(domainURL).append("/SISLO/MultiLogoutRedirect.sf").toString();
		// Only SSO's HTML builder is used, so no call to the SSO server happens here, and the form
		// has no FAIL_DOMAIN field.
		String logoutRedirectHtmlData = sso.logoutRedirectHtml(siToken, domainURL, "JAVA", logoutURL, cookieDelete);
		
		response.addHeader("Pragma", "no-cache");
		response.addHeader("Cache-control", "no-cache, no-store");
		response.setHeader("Content-Type", "text/html; charset=UTF-8");
		
		try{
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
			bufferedWriter.write(logoutRedirectHtmlData);
			bufferedWriter.flush();
			bufferedWriter.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
