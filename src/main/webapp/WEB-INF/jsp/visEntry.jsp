<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>PC entry form</title></head>
<body>
<h1>PC entry form</h1>
<%@ include file="licence.jspf" %>
<%@ include file="attributes.jspf" %>
</body></html>
