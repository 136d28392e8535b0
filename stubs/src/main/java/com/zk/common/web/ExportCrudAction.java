/* Stand-in for the platform's ExportCrudAction, a CrudAction that exports (the real one is not available). */
package com.zk.common.web;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.common.util.EnvironmentUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportCrudAction<T, B extends IBaseBiz<T>> extends CrudAction<T, B> {
	/** 1 when the last export was written, 2 when it failed. */
	protected int exportResult;

	/** The entities an HQL query on them ("from X e where ...") returns. */
	public List<T> getDataSource(String hql) {
		return biz.find(hql);
	}

	/**
	 * Writes the rows as an .xls download: a header row of property paths, then one row per
	 * entity. A date is written long ("dateLong" in fieldConstraint) or short; a value listed in
	 * converContent as "value=text" is written as that text.
	 */
	public String exportNew(List<T> data, Map<String, String> fieldConstraint, Map<String, List<String>> converContent, Object other) {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		List<String> header = new ArrayList<String>();
		for (T item : data) {
			Map<String, Object> values = authPageBiz.rowOf(item);
			if (header.isEmpty()) {
				header.addAll(values.keySet());
				HSSFRow row = sheet.createRow(0);
				for (int i = 0; i < header.size(); i++) {
					row.createCell(i).setCellValue(header.get(i));
				}
			}
			HSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
			for (int i = 0; i < header.size(); i++) {
				row.createCell(i).setCellValue(cellText(header.get(i), values.get(header.get(i)), fieldConstraint, converContent));
			}
		}
		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition", "attachment;filename=\"" + entity.getClass().getSimpleName() + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".xls\"");
		try {
			workbook.write(response.getOutputStream());
		} catch (IOException e) {
			exportResult = 2;
			throw new UncheckedIOException(e);
		}
		exportResult = 1;
		return null;
	}

	private static String cellText(String name, Object value, Map<String, String> fieldConstraint, Map<String, List<String>> converContent) {
		if (value instanceof Date) {
			return new SimpleDateFormat("dateLong".equals(fieldConstraint.get(name)) ? EnvironmentUtil.getSysLongDataFmt() : "yyyy-MM-dd")
					.format((Date) value);
		}
		if (value != null && converContent.containsKey(name)) {
			for (String pair : converContent.get(name)) {
				if (pair.startsWith(value + "=")) {
					return pair.substring(pair.indexOf('=') + 1);
				}
			}
		}
		return value == null ? "" : String.valueOf(value);
	}
}
