/*
 * Checks that SsoAuthInfo's print string lists every field in a fixed order and that setting the
 * path id also fills ous, so PATH01 prints twice.
 */
package SolviLix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SsoAuthInfoTest {

	@Test
	void printShowsTheInfoAndPathIdSetsTheOu() {
		SsoAuthInfo info = new SsoAuthInfo();
		info.setToken("TOKEN");
		info.setUserId("hong");
		info.setPathId("PATH01");
		info.setLastLogonTime(1000L);
		info.setDiffDay(3);
		assertEquals("token : TOKEN || userId : hong || userName : null || getPwd : null || getRrn : null || getOus : PATH01 || getEmailAddress : null"
				+ " || getProfile : null || getLastLogonTime : 1000 || getPathId : PATH01 || getDiffDay : 3", info.ssoAuthInfoPrint());
	}
}
