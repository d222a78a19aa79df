/*
 * Holds one report row of rpt_info: school keys, report kind and detail, text content, up to nine
 * attachment paths, a video flag, and begin and end dates. RptDBUtil builds it from query results
 * with the full constructor and reads its getters to bind insert, update and delete parameters.
 * getPathList and setFilePaths convert between the nine numbered path fields and a list.
 */
package cn.com.fenlatro.sjjx.util.rptdbutil;

import cn.com.fenlatro.sjjx.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RptInfo {

	  /**
	   * schId and inSchId together pick one user's rows; rptKbn and rptDetail then pick one report
	   * among them.
	   */
	  private String schId; 
	  private String inSchId;
	  private String rptKbn;
	  private String rptDetail;
	  private String rptContent;
	  /**
	   * Nine fixed slots, one per file_N_path column; getPathList leaves out any slot that is
	   * empty.
	   */
	  private String file1Path;
	  private String file2Path;
	  private String file3Path;
	  private String file4Path;
	  private String file5Path;
		private String file6Path;
		private String file7Path;
		private String file8Path;
		private String file9Path;
	  
	  private String hasVideoKbn;
	  
	  private String beginDate;
	  private String endDate;

		/**
		 * Parameter order matches the select column order in RptDBUtil.getInfos, so cursor index 0
		 * maps to schId and index 16 to endDate.
		 */
		public RptInfo(String schId, String inSchId, String rptKbn, String rptDetail,
				       String rptContent, String file1Path, String file2Path, String file3Path, String file4Path,
				       String file5Path, String file6Path, String file7Path, String file8Path,
				       String file9Path, String hasVideoKbn, String beginDate, String endDate) {
			super();
			this.schId = schId;
			this.inSchId = inSchId;
			this.rptKbn = rptKbn;
			this.rptDetail = rptDetail;
			this.rptContent = rptContent;
			this.file1Path = file1Path;
			this.file2Path = file2Path;
			this.file3Path = file3Path;
			this.file4Path = file4Path;
			this.file5Path = file5Path;
			this.file6Path = file6Path;
			this.file7Path = file7Path;
			this.file8Path = file8Path;
			this.file9Path = file9Path;
			this.hasVideoKbn = hasVideoKbn;
			this.beginDate = beginDate;
			this.endDate = endDate;
		}
		/**
		 * Carries just the four key values, which is enough for RptDBUtil.delete or for the
		 * filtered form of getInfos.
		 */
		public RptInfo(String schId, String inSchId, String rptKbn, String rptDetail) {
			super();
			this.schId = schId;
			this.inSchId = inSchId;
			this.rptKbn = rptKbn;
			this.rptDetail = rptDetail;
		}
		/**
		 * Only the school keys are set here; every other field stays null until a setter fills it.
		 */
		public RptInfo(String schId, String inSchId) {
			super();
			this.schId = schId;
			this.inSchId = inSchId;
		}
		public RptInfo() {
			super();
		}
		@Override
		public String toString() {
			return "RptInfo [schId=" + schId + ", inSchId=" + inSchId + ", rptKbn=" + rptKbn + ", rptDetail="
					+ rptDetail + ", rptContent=" + rptContent + ", file1Path=" + file1Path + ", file2Path=" + file2Path
					+ ", file3Path=" + file3Path + ", file4Path=" + file4Path + ", file5Path=" + file5Path
					+ ", file6Path=" + file6Path + ", file7Path=" + file7Path + ", file8Path=" + file8Path
					+ ", file9Path=" + file9Path + ", hasVideoKbn=" + hasVideoKbn + ", beginDate=" + beginDate
					+ ", endDate=" + endDate + "]";
		}

		/**
		 * Collects the non-empty paths in slot order and closes up gaps. With file1Path "a", an
		 * empty file2Path and file3Path "c", the result is [a, c], and the list never has more
		 * than nine entries.
		 */
		public List<String> getPathList(){
			List<String> pathList = new ArrayList<String>();
			if(!StringUtil.isEmpty(file1Path)){ pathList.add(file1Path); }
			if(!StringUtil.isEmpty(file2Path)){ pathList.add(file2Path); }
			if(!StringUtil.isEmpty(file3Path)){ pathList.add(file3Path); }
			if(!StringUtil.isEmpty(file4Path)){ pathList.add(file4Path); }
			if(!StringUtil.isEmpty(file5Path)){ pathList.add(file5Path); }
			if(!StringUtil.isEmpty(file6Path)){ pathList.add(file6Path); }
			if(!StringUtil.isEmpty(file7Path)){ pathList.add(file7Path); }
			if(!StringUtil.isEmpty(file8Path)){ pathList.add(file8Path); }
			if(!StringUtil.isEmpty(file9Path)){ pathList.add(file9Path); }

			return pathList;
		}

		/**
		 * Writes list entry j into slot j+1, and entries past the ninth are dropped. Slots beyond
		 * the list size keep their old values, so a report holding three paths that is given a
		 * two-item list still has its old file3Path.
		 */
		public void setFilePaths(List<String> pathList){
			for(int j = 0; j < pathList.size(); j ++){
				String path = pathList.get(j);
				switch (j) {
				case 0:setFile1Path(path);break;
				case 1:setFile2Path(path);break;
				case 2:setFile3Path(path);break;
				case 3:setFile4Path(path);break;
				case 4:setFile5Path(path);break;
				case 5:setFile6Path(path);break;
				case 6:setFile7Path(path);break;
				case 7:setFile8Path(path);break;
				case 8:setFile9Path(path);break;
				default:break;
				}
			}
		}

		/**
		 * Plain accessors; RptDBUtil reads them in a fixed order that must match its column lists.
		 */
		public String getSchId() {
			return schId;
		}
		public void setSchId(String schId) {
			this.schId = schId;
		}
		public String getInSchId() {
			return inSchId;
		}
		public void setInSchId(String inSchId) {
			this.inSchId = inSchId;
		}
		public String getRptKbn() {
			return rptKbn;
		}
		public void setRptKbn(String rptKbn) {
			this.rptKbn = rptKbn;
		}
		public String getRptDetail() {
			return rptDetail;
		}
		public void setRptDetail(String rptDetail) {
			this.rptDetail = rptDetail;
		}
		public String getRptContent() {
			return rptContent;
		}
		public void setRptContent(String rptContent) {
			this.rptContent = rptContent;
		}
		/**
		 * The nine path setters are also what setFilePaths calls by index.
		 */
		public String getFile1Path() {
			return file1Path;
		}
		public void setFile1Path(String file1Path) {
			this.file1Path = file1Path;
		}
		public String getFile2Path() {
			return file2Path;
		}
		public void setFile2Path(String file2Path) {
			this.file2Path = file2Path;
		}
		public String getFile3Path() {
			return file3Path;
		}
		public void setFile3Path(String file3Path) {
			this.file3Path = file3Path;
		}
		public String getFile4Path() {
			return file4Path;
		}
		public void setFile4Path(String file4Path) {
			this.file4Path = file4Path;
		}
		public String getFile5Path() {
			return file5Path;
		}
		public void setFile5Path(String file5Path) {
			this.file5Path = file5Path;
		}
		public String getFile6Path() {
			return file6Path;
		}
		public void setFile6Path(String file6Path) {
			this.file6Path = file6Path;
		}
		public String getFile7Path() {
			return file7Path;
		}
		public void setFile7Path(String file7Path) {
			this.file7Path = file7Path;
		}
		public String getFile8Path() {
			return file8Path;
		}
		public void setFile8Path(String file8Path) {
			this.file8Path = file8Path;
		}
		public String getFile9Path() {
			return file9Path;
		}
		public void setFile9Path(String file9Path) {
			this.file9Path = file9Path;
		}
		/**
		 * Dates are stored as text in begin_date and end_date, whose columns allow 20 characters.
		 */
		public String getBeginDate() {
			return beginDate;
		}
		public void setBeginDate(String beginDate) {
			this.beginDate = beginDate;
		}
		public String getEndDate() {
			return endDate;
		}
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
		/**
		 * Bound to has_video_kbn, which comes after the nine paths in insert order but before them
		 * in update order.
		 */
		public String getHasVideoKbn() {
			return hasVideoKbn;
		}
		public void setHasVideoKbn(String hasVideoKbn) {
			this.hasVideoKbn = hasVideoKbn;
		}
}
