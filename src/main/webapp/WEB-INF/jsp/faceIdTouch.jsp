<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Face-ID touch registration</title></head>
<body>
<h1>Face-ID touch registration</h1>
<%@ include file="licence.jspf" %>
<%@ include file="attributes.jspf" %>
</body></html>
