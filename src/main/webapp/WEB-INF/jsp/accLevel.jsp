<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Access-control levels</title></head>
<body>
<h1>Access-control levels</h1>
<%@ include file="attributes.jspf" %>
</body></html>
