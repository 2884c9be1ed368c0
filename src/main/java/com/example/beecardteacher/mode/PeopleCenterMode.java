/*
 * Data holder extending BaseMode with five string fields: passVip, passodds, captainName, pic and
 * number. Each is exposed through a plain getter and setter, and none is parsed or validated, so
 * numeric-looking values such as passodds stay as the text they were given.
 */
package com.example.beecardteacher.mode;

public class PeopleCenterMode extends BaseMode {
          private String passVip;
          private String passodds;
          private String captainName;
          private String pic;
          private String number;
          
          
        public String getPassVip() {
			return passVip;
		}

		public void setPassVip(String passVip) {
			this.passVip = passVip;
		}

		public String getPassodds() {
			return passodds;
		}

		public void setPassodds(String passodds) {
			this.passodds = passodds;
		}

		public String getCaptainName() {
			return captainName;
		}

		public void setCaptainName(String captainName) {
			this.captainName = captainName;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		
          
          
}
